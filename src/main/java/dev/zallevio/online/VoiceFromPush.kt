package dev.zallevio.online

import android.content.Context
import android.os.Looper
import com.onesignal.notifications.INotificationReceivedEvent
import org.json.JSONArray

/**
 * Speaks the voice segments carried in a push's data (a JSON array of
 * {"text","lang"} in "voice", optional "voice_rate") while the app is not in
 * the foreground.
 */
object VoiceFromPush {
    fun handle(event: INotificationReceivedEvent) {
        try {
            // Returns before preventDefault, so while the app is visible the push keeps default
            // handling.
            if (MainActivity.isInForeground) return
            val data = event.notification.additionalData ?: return
            val voice = data.optString("voice", "")
            if (voice.isBlank()) return

            // Global and per-category toggles from the app's Flutter SharedPreferences.
            val prefs = event.context
                .getSharedPreferences(
                    "FlutterSharedPreferences", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("flutter.voice_alert_enabled", true)) return
            val cat = data.optString("voice_cat", "main")
            if (!prefs.getBoolean("flutter.voice_cat_$cat", true)) return

            // Malformed JSON throws here, before preventDefault, so the push still displays
            // normally.
            val arr = JSONArray(voice)
            val segs = mutableListOf<Pair<String, String>>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val t = o.optString("text", "").trim()
                if (t.isNotEmpty()) segs.add(t to o.optString("lang", "hi"))
            }
            if (segs.isEmpty()) return
            // Example: "2" becomes 1.5, "abc" becomes 0.9.
            val rate = data.optString("voice_rate", "0.9")
                .toFloatOrNull()?.coerceIn(0.5f, 1.5f) ?: 0.9f

            // Skip OneSignal's default handling, show the notification now, then speak.
            event.preventDefault()
            // Must follow preventDefault, or the suppressed notification would not be shown at
            // all.
            event.notification.display()
            val appContext = event.context.applicationContext
            // Speaking blocks, so keep it off the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread { BackgroundVoice.speakBlocking(appContext, segs, rate) }.start()
            } else {
                BackgroundVoice.speakBlocking(appContext, segs, rate)
            }
        } catch (e: Throwable) {
            // Voice is best-effort; never fail notification processing.
        }
    }
}
