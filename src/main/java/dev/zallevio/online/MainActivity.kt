/*
 * Hosts the Flutter UI and answers three method channels from Dart. The voice channel speaks text
 * through one shared TextToSpeech engine, the device channel reports identifiers, and the payment
 * channel starts a UPI intent, opens a payment app or saves JPEG bytes to the gallery. The
 * companion handlers take the activity as a parameter and reach its engine, segment queue and
 * pending payment Result directly. Multi-part speech runs as a queue: each segment is spoken under
 * a seg_ utterance id, and the listener registered in onInit posts back to the main thread when
 * one ends. A UPI launch parks its Result until onActivityResult answers it with a status string.
 */
package dev.zallevio.online

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

class MainActivity : FlutterFragmentActivity(), TextToSpeech.OnInitListener {
    /**
     * The Result of the one UPI launch still waiting for onActivityResult; null means none is
     * open, and handlePaymentCall refuses a new launch while it is set.
     */
    private var pendingResult: MethodChannel.Result? = null
    private val PAYMENT_CHANNEL = "com.sara777/upi"
    private var tts: TextToSpeech? = null
    /**
     * Turns true only in onInit on success, and it is what isAvailable returns.
     */
    private var isTtsReady = false
    private val VOICE_CHANNEL = "dev.zallevio.online/voice"
    private val DEVICE_CHANNEL = "dev.zallevio.online/device"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // The engine is created once per activity, so configuring the Flutter engine again reuses
        // the existing TextToSpeech instead of building a second one.
        if (tts == null) {
            tts = TextToSpeech(applicationContext, this)
        }
        // All three channels share the engine's binary messenger, and each gets its own
        // MethodCallDispatcher built with this activity and a distinct integer.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, VOICE_CHANNEL)
            .setMethodCallHandler(MethodCallDispatcher(this, 0))
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, DEVICE_CHANNEL)
            .setMethodCallHandler(MethodCallDispatcher(this, 1))
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, PAYMENT_CHANNEL)
            .setMethodCallHandler(MethodCallDispatcher(this, 2))
    }

    companion object {
        /**
         * Volatile because onResume and onPause write it on the main thread, while VoiceFromPush
         * reads it from push handling that may run on another thread.
         */
        @JvmStatic
        @Volatile
        var isInForeground = false

        @JvmStatic fun handleVoiceCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "speak" -> {
                    val text = call.argument<String>("text") ?: ""
                    val language = call.argument<String>("language") ?: "hi"
                    // Rate and pitch arrive as doubles and default to 0.9 and 1.0 on the engine's
                    // scale, where 1.0 is normal.
                    val rate = (call.argument<Double>("rate") ?: 0.9).toFloat()
                    val pitch = (call.argument<Double>("pitch") ?: 1.0).toFloat()
                    // The check is on the engine object, not isTtsReady, so a call made before
                    // onInit still goes ahead.
                    // The answer says whether the engine took it.
                    if (text.isEmpty() || activity.tts == null) {
                        result.success(false)
                        return
                    }
                    try {
                        // Clearing the queue drops any remaining speakSegments parts, and
                        // QUEUE_FLUSH below cuts off what is playing, so this text replaces all
                        // earlier speech.
                        activity.segmentQueue.clear()
                        applyLanguage(activity.tts, language)
                        activity.tts?.setSpeechRate(rate)
                        activity.tts?.setPitch(pitch)
                        // The fixed utterance id lacks the seg_ prefix, so the progress listener
                        // ignores its end and no queued segment follows it.
                        result.success(activity.tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null,
                            "VoiceResultUtterance") == TextToSpeech.SUCCESS)
                    } catch (e: Exception) {
                        result.error("TTS_SPEAK_ERROR", e.message, null)
                    }
                }
                "speakSegments" -> {
                    val rawSegments = call.argument<List<Map<String, String>>>("segments") ?: emptyList()
                    val rate = (call.argument<Double>("rate") ?: 0.9).toFloat()
                    val pitch = (call.argument<Double>("pitch") ?: 1.0).toFloat()
                    if (rawSegments.isEmpty() || activity.tts == null) {
                        result.success(false)
                        return
                    }
                    try {
                        // Stopping and clearing before refilling means nothing from an earlier
                        // call keeps playing or stays queued ahead of the new segments.
                        activity.tts?.stop()
                        activity.segmentQueue.clear()
                        for (seg in rawSegments) {
                            val segText = seg["text"] ?: ""
                            // Blank texts are skipped and a missing language becomes hi; for
                            // example [{text:"  "}, {text:"Ok", language:"en"}] queues only ("Ok",
                            // "en").
                            if (segText.isBlank()) continue
                            activity.segmentQueue.addLast(segText to (seg["language"] ?: "hi"))
                        }
                        activity.tts?.setSpeechRate(rate)
                        activity.tts?.setPitch(pitch)
                        // Only the first segment is spoken here, so the answer covers just that
                        // one; if every segment was blank, the empty queue makes it true.
                        result.success(activity.speakNextSegment())
                    } catch (e: Exception) {
                        result.error("TTS_SPEAK_ERROR", e.message, null)
                    }
                }
                "isAvailable" -> result.success(activity.isTtsReady)
                "stop" -> {
                    // Both the queue and the engine are cleared, so no remaining segment is left
                    // waiting for a later speakNextSegment.
                    activity.segmentQueue.clear()
                    activity.tts?.stop()
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }

        @JvmStatic fun handleDeviceCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "getDeviceInfo" -> {
                    try {
                        // ANDROID_ID can come back null; each value falls back to an empty string
                        // so the map holds no nulls.
                        val deviceId = android.provider.Settings.Secure.getString(
                            activity.contentResolver,
                            android.provider.Settings.Secure.ANDROID_ID)
                            ?: ""
                        val model = android.os.Build.MODEL ?: ""
                        val manufacturer = android.os.Build.MANUFACTURER ?: ""
                        val brand = android.os.Build.BRAND ?: ""
                        val osVer = "Android " + android.os.Build.VERSION.RELEASE
                        // trim strips only the outer spaces: manufacturer "", model "X1" and brand
                        // "B" give "X1 (B)", while an empty model leaves a double space inside.
                        val deviceModel = "$manufacturer $model ($brand)".trim()
                        result.success(
                            mapOf(
                                "device_id" to deviceId,
                                "device_model" to deviceModel,
                                "device_os" to osVer))
                    } catch (e: Exception) {
                        result.error("DEVICE_ERROR", e.message, null)
                    }
                }
                else -> result.notImplemented()
            }
        }

        @JvmStatic fun handlePaymentCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "startUpiTransaction" -> {
                    val url = call.argument<String>("url")
                    if (url != null) {
                        // One launch at a time; a second would take the earlier Result's place.
                        if (activity.pendingResult != null) {
                            result.error(
                                "ALREADY_ACTIVE", "A UPI transaction is already in progress", null)
                            return
                        }
                        try {
                            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
                            intent.data = android.net.Uri.parse(url)
                            val chooser = android.content.Intent.createChooser(intent, "Pay with")
                            // The Result is stored before launching so onActivityResult can find
                            // it; if the launch throws, the catch clears it again so later
                            // transactions are not blocked.
                            activity.pendingResult = result
                            // Request code 1001 is the one onActivityResult matches on.
                            activity.startActivityForResult(chooser, 1001)
                        } catch (e: Exception) {
                            activity.pendingResult = null
                            result.error("APP_NOT_FOUND", "No UPI app found to handle this request", null)
                        }
                    } else {
                        result.error("INVALID_URL", "URL cannot be null", null)
                    }
                }
                "openPhonePeScanner" -> {
                    try {
                        // Launch PhonePe's scan-pay screen
                        val intent = android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse("phonepe://scan"))
                        // Tying the intent to one package makes startActivity throw when that
                        // package is missing or cannot handle the scan link, which sends control
                        // to the fallback launch.
                        intent.setPackage("com.phonepe.app")
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        try {
                            // Fallback: just launch PhonePe app
                            val launchIntent =
                                activity.packageManager.getLaunchIntentForPackage(
                                    "com.phonepe.app")
                            if (launchIntent != null) {
                                activity.startActivity(launchIntent)
                                result.success(true)
                            } else {
                                result.error("NOT_INSTALLED", "PhonePe is not installed", null)
                            }
                        } catch (e2: Exception) {
                            result.error("LAUNCH_FAILED", e2.message, null)
                        }
                    }
                }
                "saveImageToGallery" -> {
                    val bytes = call.argument<ByteArray>("bytes")
                    if (bytes == null || bytes.isEmpty()) {
                        result.error("INVALID_BYTES", "Byte array is empty", null)
                    } else {
                        try {
                            // The millisecond timestamp keeps file names distinct across saves.
                            val fileName = "Gama567_QR_${System.currentTimeMillis()}.jpg"
                            val values = android.content.ContentValues().apply {
                                put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, fileName)
                                put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                                // From Android Q the image goes into a Pictures subfolder and is
                                // marked pending, which hides it from other apps until the bytes
                                // are written; older versions set neither column.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                    put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + "/Gama567")
                                    put(android.provider.MediaStore.Images.Media.IS_PENDING, 1)
                                }
                            }

                            val resolver = activity.applicationContext.contentResolver
                            val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                            if (uri != null) {
                                resolver.openOutputStream(uri).use { out ->
                                    out?.write(bytes)
                                    out?.flush()
                                }
                                // values is cleared so the update sends only IS_PENDING 0, which
                                // publishes the finished image without rewriting the other
                                // columns.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                    values.clear()
                                    values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0)
                                    resolver.update(uri, values, null, null)
                                }
                                result.success(true)
                            } else {
                                // A null Uri from insert is reported as false rather than as an
                                // error.
                                result.success(false)
                            }
                        } catch (e: Exception) {
                            result.error("SAVE_FAILED", e.message, null)
                        }
                    }
                }
                else -> result.notImplemented()
            }
        }

        fun applyLanguage(tts: TextToSpeech?, code: String) {
            // Only the exact code hi selects Hindi (India); every other code, en included, selects
            // English.
            val locale = if (code == "hi") {
                Locale("hi", "IN")
            } else {
                Locale.ENGLISH
            }
            // A null engine counts as unsupported, and any negative availability code falls back
            // to English; for example hi-IN without voice data gives LANG_MISSING_DATA, which is
            // below LANG_AVAILABLE, so English is set.
            val supported = tts?.isLanguageAvailable(locale) ?: TextToSpeech.LANG_NOT_SUPPORTED
            tts?.language = if (supported < TextToSpeech.LANG_AVAILABLE) Locale.ENGLISH else locale
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not read; the outcome depends only on data and its response extra.
        if (requestCode == 1001) {
            // Each branch answers Dart with a query-string style status text, never an error: the
            // app's own response, failed when it sent none, or cancelled when no data came back.
            if (data != null) {
                val response = data.getStringExtra("response")
                if (response != null) pendingResult?.success(response)
                else pendingResult?.success("status=failed&message=No response string")
            } else
                pendingResult?.success("status=cancelled&message=User cancelled")
            // Clearing the Result afterwards lets the next startUpiTransaction through.
            pendingResult = null
        }
    }

    override fun onDestroy() {
        // Speech is stopped and the engine shut down before the activity is torn down, which
        // releases the engine.
        tts?.stop()
        tts?.shutdown()
        super.onDestroy()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            isTtsReady = true
            tts?.language = Locale("hi", "IN")
            // Only utterance ids starting with seg_, the ones speakNextSegment makes, get a
            // follow-up; it is posted to the main looper, the thread where the method-channel
            // handlers also touch segmentQueue.
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}
                override fun onDone(utteranceId: String?) {
                    if (utteranceId?.startsWith("seg_") == true)
                        mainHandler.post(OnInitRunnable(this@MainActivity, 0))
                }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    if (utteranceId?.startsWith("seg_") == true)
                        mainHandler.post(OnInitRunnable(this@MainActivity, 1))
                }
            })
        }
    }
    /**
     * The flag is cleared before super.onPause and set after super.onResume, so it is true only
     * while the activity is resumed.
     */
    override fun onPause() { isInForeground = false; super.onPause() }
    override fun onResume() { super.onResume(); isInForeground = true }
    /**
     * Utterance callbacks may arrive off the main thread; this handler moves the follow-up work
     * onto it.
     */
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Pairs of text and language code, kept in speaking order.
     */
    private val segmentQueue = ArrayDeque<Pair<String, String>>()

    /**
     * Takes the head of the queue, applies its language and speaks it; an empty queue returns true
     * with nothing spoken, and the nanoTime suffix gives each segment a distinct id that still
     * starts with seg_.
     */
    fun speakNextSegment(): Boolean {
        val next = segmentQueue.removeFirstOrNull() ?: return true
        applyLanguage(tts, next.second)
        return tts?.speak(
            next.first,
            TextToSpeech.QUEUE_FLUSH,
            null,
            "seg_${System.nanoTime()}"
        ) == TextToSpeech.SUCCESS
    }
}
