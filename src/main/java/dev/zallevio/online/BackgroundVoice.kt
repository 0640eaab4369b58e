package dev.zallevio.online

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Speaks a push's voice segments while no activity may be running, on an engine of its own made
 * on the application context. It blocks until the last segment is done or has failed, or a
 * bounded wait runs out, and always shuts its engine down; VoiceFromPush keeps it off the main
 * thread.
 */
object BackgroundVoice {
    private const val WAIT_SECONDS = 30L

    fun speakBlocking(context: Context, segments: List<Pair<String, String>>, rate: Float) {
        val initStatus = LinkedBlockingQueue<Int>()
        val tts = TextToSpeech(context) { status -> initStatus.add(status) }
        try {
            if (initStatus.poll(WAIT_SECONDS, TimeUnit.SECONDS) != TextToSpeech.SUCCESS) return
            // Released once a segment is done or has failed, so the next one starts only then.
            val segmentEnded = Semaphore(0)
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}
                override fun onDone(utteranceId: String?) = segmentEnded.release()
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) = segmentEnded.release()
            })
            tts.setSpeechRate(rate)
            for ((index, segment) in segments.withIndex()) {
                MainActivity.applyLanguage(tts, segment.second)
                if (tts.speak(segment.first, TextToSpeech.QUEUE_ADD, null, "push_$index") != TextToSpeech.SUCCESS) continue
                if (!segmentEnded.tryAcquire(WAIT_SECONDS, TimeUnit.SECONDS)) return
            }
        } finally {
            tts.shutdown()
        }
    }
}
