/*
 * Fixes the audio format as 16 kHz mono 16-bit PCM and derives from it the byte sizes for encoded
 * frames, upload batches and send chunks. It also defines the VAD timings, the keys read from
 * server responses, the preference file names and the server URLs. Nearly all values are
 * compile-time finals. QUALITY and DynamicLibPath are mutable statics shared across the process.
 */
package com.cyrano.speechrecognition;

import android.media.AudioFormat;

public class CyranoConstants {

    private static final boolean IS_COMMON = false;

    static final int SAMPLE_RATE = 16000;
    static final int SAMPLE_BYTES = 2;
    static final int BYTES_PER_SHORT = 2;
    /**
     * 16000 × 2 = 32000 bytes per second, so AUDIO_BYTES_PER_MS is exactly 32 and the integer
     * division loses nothing.
     */
    static final int AUDIO_BYTES_PER_SECOND = SAMPLE_RATE * SAMPLE_BYTES;
    static final int AUDIO_BYTES_PER_MS = AUDIO_BYTES_PER_SECOND / 1000;
    static final int AUDIO_ENCODED_FRAME_DURATION = 20;
    /**
     * 32 bytes/ms × 20 ms = 640 raw bytes feed one encoded frame.
     */
    static final int AUDIO_ENCODED_FRAME_RAW_SIZE = AUDIO_BYTES_PER_MS * AUDIO_ENCODED_FRAME_DURATION;
    public static final int AUDIO_ENCODED_FRAME_MAX_OUTPUT_SIZE = 128;
    static final int AUDIO_UPLOAD_DURATION = 300;
    static final int AUDIO_UPLOAD_RAW_SIZE = AUDIO_BYTES_PER_MS * AUDIO_UPLOAD_DURATION;
    /**
     * Evaluated left to right: 32 × 300 = 9600 raw bytes, / 640 = 15 frames, × 128 maximum encoded
     * bytes = 1920 bytes.
     */
    static final int AUDIO_UPLOAD_BUFFER_SIZE = AUDIO_BYTES_PER_MS * AUDIO_UPLOAD_DURATION / AUDIO_ENCODED_FRAME_RAW_SIZE * AUDIO_ENCODED_FRAME_MAX_OUTPUT_SIZE;
    static final int AUDIO_SEND_BUFFER_IN_MILLIS = 20;
    /**
     * 32 × 20 = 640 bytes, the same size as one encoded frame's raw input.
     */
    static final int AUDIO_SEND_BUFFER_SIZE = AUDIO_BYTES_PER_MS * AUDIO_SEND_BUFFER_IN_MILLIS;

    static final int AUDIO_RECORD_BUFFER_IN_SECOND = 8;
    static final int CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    static final int RESPONSE_NO_ERROR = 0;

    static final String AUDIO_FILE = ".pcm";
    static final String AUDIO_OPUS_FILE = ".opus.pcm";

    static final int DEFAULT_UPLOAD_THREAD_POOL_SIZE = 4;

    static final int DEFAULT_READ_AUDIO_INTERVAL = 10;

    static final float VAD_TAIL_THRESHOLD = 1f;
    static final float VAD_BATCH_DUR = 0.2f;
    static final float VAD_TRAILER_S = 0f;

    static final String RESPONSE_KEY_CODE = "code";
    public static final String RESPONSE_KEY_RESULT = "result";
    public static final String RESPONSE_KEY_NBEST = "nbest";
    public static final String RESPONSE_KEY_URL = "url";
    public static final String RESPONSE_KEY_HID = "hid";

    static final String SP_FILE = "CyranoSpeech";
    static final String SP_KEY_COOKIE = "cookie";
    static final String DEFAULT_REDIRECT = "0";
    static final boolean DEFAULT_REALTIME_OUTPUT = false;
    static final boolean DEFAULT_OPEN_VAD = true;
    static final float VAD_NULLIFY_DUR = 6.8f;

    /**
     * Not final, so it can change at run time, unlike COMPLEXITY below.
     */
    static int QUALITY = 7;
    static final int COMPLEXITY = 4;

    private static final String ONLINE_URL_FOR_AMAP = "http://asr.speech.example/map";
    private static final String ONLINE_URL_COMMON = "http://asr.speech.example/";

    private static final String OFFLINE_URL_FOR_AMAP = "http://temp-asr.speech.example/map/";
    private static final String OFFLINE_URL_COMMON = "http://temp-asr.speech.example/";

    /**
     * IS_COMMON is false, so both OFFLINE_URL and ONLINE_URL resolve to the map-path variants;
     * changing that one flag switches both.
     */
    static final String OFFLINE_URL = IS_COMMON ? OFFLINE_URL_COMMON : OFFLINE_URL_FOR_AMAP;
    static final String ONLINE_URL = IS_COMMON ? ONLINE_URL_COMMON : ONLINE_URL_FOR_AMAP;

    static final String SDK_VERSION = "1.2.1.106";

    static String DynamicLibPath;

    /**
     * The private constructor blocks instances, since every member is static.
     */
    private CyranoConstants() {
    }
}
