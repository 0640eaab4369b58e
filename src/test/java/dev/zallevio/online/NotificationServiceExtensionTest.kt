/*
 * Delivers push payloads through OneSignal's lifecycle service with deliverPush and checks what
 * the notification service extension does with them. One question is whether a result push gets
 * its custom layout; the other is whether a voice push is taken over and spoken in the background.
 * The voice tests set the activity's foreground state and the Flutter shared preferences first,
 * because these decide whether the push is spoken. playBackgroundEngine then plays the engine that
 * BackgroundVoice makes.
 */
package dev.zallevio.online

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class NotificationServiceExtensionTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** An FCM payload as OneSignal receives it: the additional data travels under "a" in "custom". */
    private fun payload(data: JSONObject) =
        JSONObject().put("alert", "New result").put("custom", JSONObject().put("i", "n-1").put("a", data).toString())

    @Test
    fun resultPushShowsTheResultLayoutOnAHighImportanceChannel() {
        val data = JSONObject().put("type", "result_notification").put("market", "Kalyan").put("result", "123-45").put("time", "10:00")
        // With market, result and time present, the layout shows the three in that order.
        assertEquals(listOf("Kalyan", "123-45", "10:00"), deliverPush(context, payload(data)).resultLayoutTexts(context))
        // Delivering the result push has created this channel, and with high importance.
        val channel = context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("gama_live_results")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)

        data.remove("market")
        // Without market, the extension keeps the default look and sets no layout.
        assertNull(deliverPush(context, payload(data)).resultLayoutTexts(context))
    }

    @Test
    fun pushVoiceIsSpokenInTheBackgroundAfterTheNotificationShows() {
        // pause() puts the activity in the background; the next test shows that a resumed activity
        // keeps default handling.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        ShadowTextToSpeech.addLanguageAvailability(Locale("hi", "IN"))
        val before = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val voice = JSONArray().put(JSONObject().put("text", "Kalyan open").put("lang", "en"))
            .put(JSONObject().put("text", " ").put("lang", "hi")).put(JSONObject().put("text", "Namaste").put("lang", "hi"))
        // voice arrives as a JSON array string, and voice_rate "2" ends up as 150 in the engine's
        // params, which are hundredths, so speech runs at 1.5.
        val event = deliverPush(context, payload(JSONObject().put("voice", voice.toString()).put("voice_rate", "2")))
        assertTrue(event.isPreventDefault)
        assertTrue(event.isDisplayed())
        // The blank Hindi segment is not spoken, and each text keeps its own language: en for the
        // first, hi_IN for Namaste.
        assertEquals(listOf("Kalyan open (en)", "Namaste (hi_IN)"), playBackgroundEngine(before))
        val params = ReflectionHelpers.getField<Bundle>(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams")
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
    }

    @Test
    fun pushVoiceKeepsDefaultHandlingWhenItMustNotSpeak() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val voice = payload(JSONObject().put("voice", "[{\"text\":\"Jackpot\",\"lang\":\"en\"}]").put("voice_cat", "jackpot"))
        // The activity is still resumed here, so the push keeps default handling.
        assertFalse(deliverPush(context, voice).isPreventDefault)

        controller.pause()
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // Once the activity is paused, each of these false flags on its own is enough to keep
        // default handling: the jackpot category flag, then the overall voice alert flag.
        prefs.edit().putBoolean("flutter.voice_cat_jackpot", false).commit()
        assertFalse(deliverPush(context, voice).isPreventDefault)
        prefs.edit().clear().putBoolean("flutter.voice_alert_enabled", false).commit()
        assertFalse(deliverPush(context, voice).isPreventDefault)
        prefs.edit().clear().commit()
        // A voice value that is not JSON also keeps default handling instead of failing the
        // delivery.
        assertFalse(deliverPush(context, payload(JSONObject().put("voice", "not json"))).isPreventDefault)
    }
}
