/*
 * Intercepts incoming OneSignal pushes. A push whose data has type result_notification plus market
 * and result keys is redrawn with a custom layout on a high-importance channel. Every push, custom
 * or not, is then passed to VoiceFromPush.handle. The layout texts are filled when the push
 * arrives, and the styling is attached through setExtender so it is applied to the builder when
 * the notification is built. On Android O and later the channel is created the first time such a
 * push arrives.
 */
package dev.zallevio.online

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.onesignal.notifications.IDisplayableMutableNotification
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension

class NotificationServiceExtension : INotificationServiceExtension {
    companion object {
        const val CHANNEL_ID = "gama_live_results"
        const val CHANNEL_NAME = "Live Game Results"

        /** Applies the custom result layout and high-priority settings to the notification builder. */
        @Suppress("BuilderSetStyle")
        private fun styleResultNotification(
            customView: RemoteViews,
            builder: NotificationCompat.Builder,
        ): NotificationCompat.Builder {
            builder.setCustomContentView(customView)
            // The decorated custom view style keeps the system header and actions around the
            // custom content view.
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setChannelId(CHANNEL_ID)
            // PRIORITY_MAX and DEFAULT_ALL govern alerting only below Android O; from O on, the
            // channel's high importance decides it.
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            builder.setAutoCancel(true)
            return builder
        }
    }

    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        val notification: IDisplayableMutableNotification = event.notification
        val data = notification.additionalData
        // Pushes missing any of these keys skip the custom layout and keep the default display,
        // but they still reach the voice handling below.
        if (data != null && data.optString("type") == "result_notification" && data.has("market") && data.has("result")) {
            val context = event.context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                // The check avoids recreating the channel; once it exists, the app cannot change
                // its importance or vibration, so edits here reach only devices where it was never
                // created.
                if (mgr != null && mgr.getNotificationChannel(CHANNEL_ID) == null) {
                    val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                    channel.enableVibration(true)
                    channel.enableLights(true)
                    channel.setShowBadge(true)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    mgr.createNotificationChannel(channel)
                }
            }
            val custom = RemoteViews(context.packageName, R.layout.custom_notification)
            val market = data.optString("market", "")
            val result = data.optString("result", "")
            // time is optional and shows blank when absent.
            val time = data.optString("time", "")
            custom.setTextViewText(R.id.notification_market, market)
            custom.setTextViewText(R.id.notification_result, result)
            custom.setTextViewText(R.id.notification_time, time)
            // The lambda captures the RemoteViews, so the texts set above are what the built
            // notification shows.
            notification.setExtender { builder -> styleResultNotification(custom, builder) }
        }
        // Speak the result aloud when the app is not in the foreground.
        // Fully guarded: a throw there must not drop the push.
        VoiceFromPush.handle(event)
    }
}
