/*
 * Builds one MP4 file from a video track copied by VideoExtractThread and an audio track encoded
 * by AudioEncodeThread. startRecording keeps at most one instance; its run creates the MediaMuxer,
 * starts both workers and then ends. Each worker registers its format through addTrack, and the
 * muxer is started only once both tracks exist; until then writeSample blocks the calling worker.
 * Workers report completion through onTrackFinished, whose bitmask decides whether the file is
 * finished or a missing track is an error. Writes, track registration and completion all take the
 * class lock, so they never interleave.
 */
package com.lanvifen.intelligence.teachers.utils.muxer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class EkwMp4MuxerRunnable extends Thread {
    /**
     * Source-retention marker put on the callback's error code parameter; it has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    static final int ERROR_UNSUPPORTED = -1;
    static final int ERROR_READ_FILE = -2;
    static final int ERROR_MUXER = -3;//no video
    static final int ERROR_AUDIO = -4;//no audio
    static final int ERROR_ENCODER = -5;
    static final int ERROR_OUTPUT_FILE = -6;

    /**
     * Track types double as bit flags: video 1 and audio 2 OR together to 3 once both have
     * finished.
     */
    private static final int TRACK_AUDIO = 2;
    private static final int TRACK_VIDEO = 1;

    /**
     * The recording in progress; replaced through startRecording and cleared by stopRecording.
     */
    private static EkwMp4MuxerRunnable sInstance;

    private MediaMuxer muxer;

    private VideoExtractThread videoThread;
    private AudioEncodeThread audioThread;

    /**
     * Muxer track indexes, -1 until the matching worker calls addTrack.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;

    private int finishedMask;
    private String outputPath;
    private MuxerCallback listener;
    /**
     * Monitor on which writers wait for the muxer to start; started and stopping are the
     * conditions they wait on.
     */
    private final Object lock = new Object();
    private volatile boolean started;
    /**
     * Set by stopThreads, so writers blocked before the muxer started give up instead of waiting
     * forever.
     */
    private boolean stopping;

    private EkwMp4MuxerRunnable(String inputVideo, String inputAudio, String outputPath, MuxerCallback listener) {
        this.listener = listener;
        finishedMask = 0;
        this.outputPath = outputPath;
        started = false;
        videoThread = new VideoExtractThread(this, inputVideo);
        audioThread = new AudioEncodeThread(this, inputAudio);
    }

    /**
     * Frees blocked writers first, then stops and joins each worker. A worker that reports an
     * error runs this on its own thread, so the join skips the current thread, which would
     * otherwise wait on itself forever.
     */
    private void stopThreads() {
        synchronized (lock) {
            stopping = true;
            lock.notifyAll();
        }
        if (videoThread != null) {
            videoThread.stopExtracting();
            try {
                if (videoThread != Thread.currentThread()) {
                    videoThread.join();
                }
            } catch (InterruptedException ignored) {
            }
        }
        if (audioThread != null) {
            audioThread.stopEncoding();
            try {
                if (audioThread != Thread.currentThread()) {
                    audioThread.join();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void startRecording(String inputVideo, String inputAudio, String outputPath,
                                      MuxerCallback listener) {
        // MediaMuxer is available from API 18, so older devices get ERROR_UNSUPPORTED at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (listener != null) {
                listener.onError(ERROR_UNSUPPORTED);
            }
            return;
        }
        // An earlier recording is stopped and joined before a new one is created.
        if (sInstance != null) {
            stopRecording();
        }
        synchronized (EkwMp4MuxerRunnable.class) {
            if (sInstance == null) {
                sInstance = new EkwMp4MuxerRunnable(inputVideo, inputAudio, outputPath, listener);
                sInstance.start();
            }
        }
    }

    public static void stopRecording() {
        if (sInstance != null) {
            sInstance.stopThreads();
            try {
                // This join waits only for run's setup; the workers were already joined in
                // stopThreads.
                sInstance.join();
            } catch (InterruptedException ignored) {
            }
            sInstance = null;
        }
    }

    @SuppressLint("NewApi")
    private void releaseMuxer() {
        if (muxer != null) {
            // stop throws when the muxer never started, for instance when a track never
            // registered, so each step is guarded and release still runs.
            try {
                muxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
    }

    @SuppressLint("NewApi")
    public void writeSample(SampleData data) {
        // The sample is written before this returns, so the caller may reuse or release its buffer
        // afterwards.
        if (data != null && muxer != null) {
            synchronized (lock) {
                while (!started && !stopping) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // The wait ended because of stopping rather than a start, so the sample is dropped.
            if (!started) {
                return;
            }
            synchronized (EkwMp4MuxerRunnable.class) { // serializes writes from the video and audio threads
                // Samples for a track that never registered are dropped.
                int track = data.trackType == 1 ? videoTrack : audioTrack;
                if (track >= 0) {
                    muxer.writeSampleData(track, data.buffer, data.info);
                }
            }
        }
    }

    /**
     * The listener hears of the error before the workers are stopped; this also runs from worker
     * threads and from the AudioEncodeThread constructor.
     */
    public void onError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
        stopThreads();
    }

    /**
     * Example: when video finishes first with its track registered, the mask becomes 1 and nothing
     * happens; audio then makes it 3, the file is closed and onFinish fires. A worker that
     * finishes without its track registered closes the muxer and reports ERROR_AUDIO or
     * ERROR_MUXER instead.
     */
    public void onTrackFinished(int trackType) {
        synchronized (EkwMp4MuxerRunnable.class) {
            finishedMask |= trackType;
            if (finishedMask == (TRACK_VIDEO | TRACK_AUDIO)) {
                releaseMuxer();
                if (listener != null) {
                    listener.onFinish(outputPath);
                }
            } else if (trackType == TRACK_AUDIO && audioTrack < 0) {
                releaseMuxer();
                if (listener != null) {
                    listener.onError(ERROR_AUDIO);
                }
            } else if (trackType == TRACK_VIDEO && videoTrack < 0) {
                releaseMuxer();
                if (listener != null) {
                    listener.onError(ERROR_MUXER);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void addTrack(MediaFormat format, int trackType) {
        if (format == null) {
            return;
        }
        if (trackType == TRACK_VIDEO) {
            synchronized (EkwMp4MuxerRunnable.class) {
                videoTrack = muxer.addTrack(format);
            }
            // KEY_DURATION is in microseconds; dividing by 1000 gives the milliseconds
            // setDurationUs takes, so 12,345,678 us becomes 12345 ms of audio to pad up to.
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            if (audioThread != null) {
                audioThread.setDurationUs(duration / 1000);
            }
        } else {
            synchronized (EkwMp4MuxerRunnable.class) {
                audioTrack = muxer.addTrack(format);
            }
        }
        // The check repeats under the class lock, so only one caller starts the muxer and sets
        // started.
        if (!started && videoTrack >= 0 && audioTrack >= 0) {
            synchronized (EkwMp4MuxerRunnable.class) {
                if (!started) {
                    muxer.start();
                    started = true;
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        try {
            // Any earlier file at the output path is deleted, and a missing parent directory is
            // created; a path without a parent, or a directory that cannot be made, reports
            // ERROR_OUTPUT_FILE.
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            File parentFile = file.getParentFile();
            if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else {
                if (listener != null) {
                    listener.onError(ERROR_OUTPUT_FILE);
                }
                return;
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(ERROR_READ_FILE);
            }
            return;
        }
        // The workers start only after the muxer exists, since their addTrack and writeSample
        // calls use it.
        videoThread.start();
        audioThread.start();
    }

    public interface MuxerCallback {
        void onError(@ErrorCode int errorCode);

        void onFinish(String outputPath);
    }

    /**
     * Holds the caller's buffer and info by reference, without copying them.
     */
    public static class SampleData {
        int trackType;
        ByteBuffer buffer;
        MediaCodec.BufferInfo info;

        public SampleData(int trackType, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            this.trackType = trackType;
            this.buffer = buffer;
            this.info = info;
        }
    }
}
