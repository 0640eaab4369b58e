package dev.zallevio.online

import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.onesignal.core.internal.application.impl.ApplicationService
import com.onesignal.core.internal.time.impl.Time
import com.onesignal.notifications.internal.Notification
import com.onesignal.notifications.internal.NotificationReceivedEvent
import com.onesignal.notifications.internal.lifecycle.impl.NotificationLifecycleService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

// The host's part, shared by the tests and AppRun: the Dart side calling a channel, the
// TextToSpeech engine reporting back, and OneSignal delivering a push.

/** One call's answer: the value, "error:CODE" or "notImplemented"; null until it comes. */
class Answer(private val onAnswer: (Any?) -> Unit = {}) : MethodChannel.Result {
    var value: Any? = null

    override fun success(result: Any?) = answer(result)

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer("error:$errorCode")

    override fun notImplemented() = answer("notImplemented")

    private fun answer(result: Any?) {
        value = result
        onAnswer(result)
    }
}

fun MainActivity.call(channel: String, method: String, arguments: Any? = null, answer: Answer = Answer()): Answer {
    flutterEngine.dartExecutor.binaryMessenger.invokeMethod(channel, MethodCall(method, arguments), answer)
    return answer
}

/** Reports the newest engine's init as the engine does, and hands back its shadow. */
fun reportEngineInit(status: Int = TextToSpeech.SUCCESS): ShadowTextToSpeech {
    val shadow = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    shadow.onInitListener.onInit(status)
    return shadow
}

/** Delivers an FCM payload through OneSignal's lifecycle service, which finds the extension in the manifest. */
internal fun deliverPush(context: Context, payload: JSONObject): NotificationReceivedEvent {
    val service = NotificationLifecycleService(ApplicationService().apply { start(context) }, Time())
    service.setupNotificationServiceExtension(context)
    val event = NotificationReceivedEvent(context, Notification(payload, Time()))
    service.externalRemoteNotificationReceived(event)
    return event
}

/** The texts of the result layout that the extension gave the push, or null where it keeps the default look. */
internal fun NotificationReceivedEvent.resultLayoutTexts(context: Context): List<String>? {
    val extender = notification.notificationExtender ?: return null
    val shown = extender.extend(NotificationCompat.Builder(context, "default")).build()
    val view = shown.contentView.apply(context, FrameLayout(context))
    return listOf(R.id.notification_market, R.id.notification_result, R.id.notification_time)
        .map { view.findViewById<TextView>(it)?.text.toString() }
}

internal fun NotificationReceivedEvent.isDisplayed(): Boolean =
    runBlocking { withTimeoutOrNull(200) { notification.displayWaiter.waitForWake() } } == true

/**
 * Plays the engine that BackgroundVoice makes after [before]: reports its init, then lets each
 * segment finish until the engine is shut down. Returns each spoken text with its language.
 */
fun playBackgroundEngine(before: TextToSpeech?): List<String> {
    val deadline = System.currentTimeMillis() + 10_000
    while (ShadowTextToSpeech.getLastTextToSpeechInstance() === before) {
        check(System.currentTimeMillis() < deadline) { "no engine was made" }
        Thread.sleep(5)
    }
    val shadow = reportEngineInit()
    val spoken = mutableListOf<String>()
    while (true) {
        // Read before each task runs: a segment's end is a task of its own, so the next segment,
        // and its language, come only after the one before is recorded.
        while (shadow.spokenTextList.size > spoken.size) {
            spoken.add("${shadow.spokenTextList[spoken.size]} (${shadow.currentLanguage})")
        }
        if (shadow.isShutdown) break
        check(System.currentTimeMillis() < deadline) { "the engine was not shut down" }
        shadowOf(Looper.getMainLooper()).runOneTask()
        Thread.sleep(2)
    }
    return spoken
}
