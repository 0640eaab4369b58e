/*
 * Drives MainActivity's three method channels under Robolectric as the Dart side would, through
 * the call helper, and checks each answer against the shadowed Android services behind it. Each
 * test starts from a fresh activity that launch builds and sets up. The speech tests first report
 * the newest engine's init with reportEngineInit, because availability follows that report. Where
 * a segment's end or a stop posts work, main-looper tasks are run by hand, so each test decides
 * when the next segment may start.
 */
package dev.zallevio.online

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.speech.tts.TextToSpeech
import java.io.ByteArrayOutputStream
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val voice = "dev.zallevio.online/voice"
    private val device = "dev.zallevio.online/device"
    private val payment = "com.sara777/upi"
    /**
     * The shadowed engine does not offer this locale unless a test adds it with
     * addLanguageAvailability; the fallback test leaves it out on purpose.
     */
    private val hindi = Locale("hi", "IN")
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        // setup() takes the activity through create, start and resume, so every test begins in the
        // foreground with an engine made but not yet initialized.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    @Test
    fun speakSpeaksTheTextInTheLanguageRateAndPitchAsked() {
        val engine = reportEngineInit()
        ShadowTextToSpeech.addLanguageAvailability(hindi)
        val arguments = mapOf("text" to "Namaste", "language" to "hi", "rate" to 1.2, "pitch" to 0.8)
        assertEquals(true, activity.call(voice, "speak", arguments).value)
        assertEquals("Namaste", engine.lastSpokenText)
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.queueMode)
        assertEquals(hindi, engine.currentLanguage)
        // Rate and pitch are read by reflection from the engine's own mParams bundle, where
        // setSpeechRate and setSpeechPitch store them as hundredths.
        val params = ReflectionHelpers.getField<Bundle>(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams")
        // Rate 1.2 is stored as 120 and pitch 0.8 as 80.
        assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH))
        // Empty text is refused with false rather than an error answer.
        assertEquals(false, activity.call(voice, "speak", mapOf("text" to "")).value)
    }

    @Test
    fun hindiFallsBackToEnglishWhereTheEngineLacksIt() {
        val engine = reportEngineInit()
        activity.call(voice, "speak", mapOf("text" to "Namaste", "language" to "hi"))
        assertEquals(Locale.ENGLISH, engine.currentLanguage)
    }

    @Test
    fun speakSegmentsSpeaksEachSegmentWhenTheOneBeforeEnds() {
        val engine = reportEngineInit()
        ShadowTextToSpeech.addLanguageAvailability(hindi)
        // The second segment is a lone space with no language, and the spoken lists below never
        // contain it, so a blank segment is skipped rather than spoken.
        val segments = listOf(
            mapOf("text" to "Result", "language" to "en"), mapOf("text" to " "),
            mapOf("text" to "Namaste", "language" to "hi"), mapOf("text" to "Done", "language" to "en"))
        assertEquals(true, activity.call(voice, "speakSegments", mapOf("segments" to segments)).value)
        // Only the first segment is spoken at once; the others wait until its end is reported
        // through the listener.
        assertEquals(listOf("Result"), engine.spokenTextList)
        assertEquals(Locale.ENGLISH, engine.currentLanguage)
        // A failed segment advances too: its onError posts the next one ahead of the engine's onDone.
        engine.utteranceProgressListener.onError("seg_failed")
        // Stepping one task at a time instead of idling catches the engine set to Hindi while
        // Namaste is spoken, before Done switches it back.
        shadowOf(Looper.getMainLooper()).runOneTask()
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(listOf("Result", "Namaste"), engine.spokenTextList)
        assertEquals(hindi, engine.currentLanguage)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Result", "Namaste", "Done"), engine.spokenTextList)
        assertEquals(false, activity.call(voice, "speakSegments", mapOf("segments" to emptyList<Any>())).value)
    }

    @Test
    fun isAvailableStopAndDestroyFollowTheEngine() {
        // The engine exists from setup, yet isAvailable stays false until its init is reported.
        assertEquals(false, activity.call(voice, "isAvailable").value)
        val engine = reportEngineInit()
        assertEquals(true, activity.call(voice, "isAvailable").value)
        activity.call(voice, "speakSegments", mapOf("segments" to listOf(mapOf("text" to "one"), mapOf("text" to "two"))))
        // stop comes after only the first segment has been spoken, and the idle below shows "two"
        // never follows, so stop also drops the segments still waiting.
        assertEquals(true, activity.call(voice, "stop").value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("one"), engine.spokenTextList)
        assertTrue(engine.isStopped)
        // pause and stop come before destroy because the controller walks the lifecycle in order;
        // by the end of destroy the engine has been shut down.
        controller.pause().stop().destroy()
        assertTrue(engine.isShutdown)
    }

    @Test
    fun getDeviceInfoDescribesTheDevice() {
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("X1")
        ShadowBuild.setBrand("acme")
        ShadowBuild.setVersionRelease("15")
        // ANDROID_ID becomes device_id, and the model joins manufacturer and model with the brand
        // in parentheses: Acme, X1 and acme give "Acme X1 (acme)".
        val expected = mapOf("device_id" to "a1b2c3", "device_model" to "Acme X1 (acme)", "device_os" to "Android 15")
        assertEquals(expected, activity.call(device, "getDeviceInfo").value)
    }

    @Test
    fun startUpiTransactionAnswersWithTheUpiAppsResponse() {
        val url = "upi://pay?pa=shop@upi&am=10.00"
        val answer = activity.call(payment, "startUpiTransaction", mapOf("url" to url))
        // The UPI URL leaves inside a chooser: an ACTION_VIEW intent with the URL as its data,
        // wrapped in EXTRA_INTENT and started for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, target.action)
        assertEquals(url, target.dataString)
        // The answer stays null while the UPI app is open, and comes only when the result arrives,
        // carrying the response extra unchanged.
        assertNull(answer.value)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("response", "txnId=7&Status=SUCCESS"))
        assertEquals("txnId=7&Status=SUCCESS", answer.value)
    }

    @Test
    fun startUpiTransactionReportsMissingAnswersAndUrl() {
        // Both cases return RESULT_CANCELED, yet the answer follows the data: an intent without a
        // response extra gives the failed string, and no data at all gives the cancelled one.
        val cases = listOf(
            Intent() to "status=failed&message=No response string",
            null to "status=cancelled&message=User cancelled")
        for ((data, expected) in cases) {
            val answer = activity.call(payment, "startUpiTransaction", mapOf("url" to "upi://pay"))
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, data)
            assertEquals(expected, answer.value)
        }
        assertEquals("error:INVALID_URL", activity.call(payment, "startUpiTransaction", emptyMap<String, Any>()).value)
    }

    @Test
    fun openPhonePeScannerStartsTheScannerOrFallsBackToTheApp() {
        // With checkActivities(true), starting an activity that no app has fails as it would on a
        // device, so with nothing registered the call answers NOT_INSTALLED.
        shadowOf(activity.application).checkActivities(true)
        assertEquals("error:NOT_INSTALLED", activity.call(payment, "openPhonePeScanner").value)

        // With only a launcher activity, the call opens the app's main screen. Once a view filter
        // for its scheme is added, the same call opens the scan link in that package instead, so
        // the link wins whenever something can handle it.
        val phonePe = ComponentName("com.phonepe.app", "com.phonepe.app.Main")
        val packageManager = shadowOf(activity.packageManager)
        packageManager.addActivityIfNotPresent(phonePe)
        packageManager.addIntentFilterForActivity(phonePe, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(true, activity.call(payment, "openPhonePeScanner").value)
        assertEquals(phonePe, shadowOf(activity).nextStartedActivity.component)

        packageManager.addIntentFilterForActivity(phonePe, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("phonepe")
        })
        assertEquals(true, activity.call(payment, "openPhonePeScanner").value)
        val scanner = shadowOf(activity).nextStartedActivity
        assertEquals("phonepe://scan", scanner.dataString)
        assertEquals("com.phonepe.app", scanner.`package`)
    }

    @Test
    fun saveImageToGalleryWritesAPendingJpegThenPublishesIt() {
        val resolver = shadowOf(activity.applicationContext.contentResolver)
        val written = ByteArrayOutputStream()
        resolver.registerOutputStream(android.net.Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), written)
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2)
        assertEquals(true, activity.call(payment, "saveImageToGallery", mapOf("bytes" to jpeg)).value)
        val inserted = resolver.insertStatements.single().contentValues
        // The display name ends in a number that changes from run to run, so only its pattern is
        // checked.
        assertTrue(inserted.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("Gama567_QR_\\d+\\.jpg")))
        assertEquals("image/jpeg", inserted.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertEquals("Pictures/Gama567", inserted.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // The row starts as pending, the bytes go to its output stream, and then a single update
        // clears IS_PENDING, so the image is published only once its bytes are written.
        assertEquals(1, inserted.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        assertArrayEquals(jpeg, written.toByteArray())
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        // An empty byte array is refused with the INVALID_BYTES error.
        assertEquals("error:INVALID_BYTES", activity.call(payment, "saveImageToGallery", mapOf("bytes" to ByteArray(0))).value)
    }

    @Test
    fun methodsAChannelDoesNotKnowAreNotImplemented() {
        // Each of the three channels answers an unknown method with notImplemented rather than
        // with an error.
        for (channel in listOf(voice, device, payment)) {
            assertEquals("notImplemented", activity.call(channel, "unknown").value)
        }
    }
}
