package dev.zallevio.online

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.speech.tts.TextToSpeech
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The start (see README): launches MainActivity, reports the TextToSpeech engine's init, then plays
 * the host's part for each line of the file named by -Dcalls and prints what the line brings back.
 * Surefire's default patterns leave it out of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val engine = reportEngineInit()
        ShadowTextToSpeech.addLanguageAvailability(Locale("hi", "IN"))
        // Starting an activity that no installed app has fails, as on a device, which has the system chooser.
        shadowOf(activity.application).checkActivities(true)
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val words = line.split(" ", limit = 3)
            when (words[0]) {
                "pause", "resume" -> {
                    if (words[0] == "pause") controller.pause() else controller.resume()
                    println("  in the foreground: ${MainActivity.isInForeground}")
                }
                "upi" -> {
                    val launched = shadowOf(activity).nextStartedActivityForResult.intent
                    val data = when (words.getOrNull(1)) {
                        "cancelled" -> null
                        "none" -> Intent()
                        else -> Intent().putExtra("response", line.substringAfter(" "))
                    }
                    shadowOf(activity).receiveResult(launched, Activity.RESULT_OK, data)
                }
                "push" -> push(activity, JSONObject(line.substringAfter(" ")))
                else -> {
                    val spokenBefore = engine.spokenTextList.size
                    val arguments = decode(JSONObject(words.getOrElse(2) { "{}" }))
                    activity.call(words[0], words[1], arguments, Answer { println("  answer: $it") })
                    shadowOf(Looper.getMainLooper()).idle()
                    engine.spokenTextList.drop(spokenBefore).forEach { println("  spoken: $it") }
                }
            }
        }
    }

    private fun push(activity: MainActivity, payload: JSONObject) {
        val before = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val event = deliverPush(activity.application, payload)
        println("  layout: ${event.resultLayoutTexts(activity)?.joinToString(" | ") ?: "default"}")
        println("  default handling prevented: ${event.isPreventDefault}, displayed by the extension: ${event.isDisplayed()}")
        if (event.isPreventDefault) playBackgroundEngine(before).forEach { println("  spoken: $it") }
    }

    /** JSON as Flutter's codec hands it over: objects as maps, arrays as lists, arrays of whole numbers as bytes. */
    private fun decode(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { decode(value.get(it)) }
        is JSONArray -> {
            val items = (0 until value.length()).map { decode(value.get(it)) }
            if (items.isNotEmpty() && items.all { it is Int }) ByteArray(items.size) { (items[it] as Int).toByte() } else items
        }
        JSONObject.NULL -> null
        else -> value
    }
}
