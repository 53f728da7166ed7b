/*
 * Encodes a raw PCM file to AAC at 16 kHz mono and 64 kbit/s, and hands each encoded sample to the
 * shared muxer as track type 2. run reads the input in 2048-byte chunks and stamps each chunk with
 * a start time derived from its byte count. Each chunk goes through encodeChunk, which queues it
 * into the codec and drains whatever output is ready. After the input ends, run pads with silence
 * up to the length given through setDurationUs, queues end-of-stream, stops and releases the
 * codec, and reports the track finished.
 */
package com.lanvifen.intelligence.teachers.utils.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.zhuge.PcmAudio;
import com.zhuge.PcmReader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioEncodeThread extends Thread {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 64000;
    private static final int PCM_BUFFER_SIZE = 2048;
    /**
     * Each dequeue of a codec input or output buffer waits at most 10 ms; when none is free in
     * that time the call returns a negative id.
     */
    private static final long TIMEOUT_USEC = 10000L;
    // 16 kHz mono 16-bit PCM: 32 bytes per millisecond
    private static final int BYTES_PER_MS = 32;

    private String inputPath;
    private MediaCodec encoder;

    /**
     * Held weakly; once the muxer has been collected, encodeChunk returns before draining, and no
     * error or finish is reported.
     */
    private WeakReference<EkwMp4MuxerRunnable> muxerRef;
    /**
     * Set from another thread by stopEncoding; read by run's read loop and by encodeChunk before
     * queuing and while draining.
     */
    private volatile boolean stopped = false;

    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Start time in microseconds of the next chunk, advanced by computePresentationTime as bytes
     * are consumed.
     */
    private long presentationTimeUs = 0;

    /**
     * PCM byte count to pad up to; it stays -1 until setDurationUs gets a positive duration, so
     * without one no padding happens.
     */
    private long targetBytes = -1;
    /**
     * PCM bytes handed to the encoder so far, counting both file data and silence.
     */
    private long writtenBytes = 0;

    public AudioEncodeThread(EkwMp4MuxerRunnable muxer, String input) {
        muxerRef = new WeakReference<>(muxer);
        inputPath = input;
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                SAMPLE_RATE, CHANNEL_COUNT);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        // If the codec cannot be created, encoder stays null and the error goes to the muxer; run
        // then skips encoding but still reports the track finished.
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            bufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException e) {
            encoder = null;
            reportError(EkwMp4MuxerRunnable.ERROR_ENCODER);
        }
    }

    /**
     * Queues one chunk, or end-of-stream when srcLen is zero or less, then drains ready output
     * into the muxer; an output format change registers the audio track, and the muxer starts once
     * the video track is registered too.
     */
    private void encodeChunk(ByteBuffer input, int srcLen, long presentationTime) {
        if (stopped) {
            return;
        }
        ByteBuffer[] codecInputBuffers = encoder.getInputBuffers();
        int inputBufferId = encoder.dequeueInputBuffer(TIMEOUT_USEC);
        if (inputBufferId >= 0) {
            ByteBuffer inputBuffer = codecInputBuffers[inputBufferId];
            inputBuffer.clear();
            if (input != null) {
                inputBuffer.put(input);
            }
            if (srcLen <= 0) {
                encoder.queueInputBuffer(inputBufferId, 0, 0, presentationTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                encoder.queueInputBuffer(inputBufferId, 0, srcLen, presentationTime, 0);
            }
        }
        ByteBuffer[] codecOutputBuffers = encoder.getOutputBuffers();
        EkwMp4MuxerRunnable muxer = muxerRef.get();
        if (muxer == null) {
            return;
        }
        for (; ; ) {
            int outputBufferId = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            // Every negative id ends the loop, including the format-changed and buffers-changed
            // signals, unless end-of-stream was queued; then draining goes on until the
            // end-of-stream output arrives. Otherwise any output still pending is drained on the
            // next call.
            if (outputBufferId != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = encoder.getOutputBuffers();
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxer.addTrack(encoder.getOutputFormat(), 2);
                } else if (outputBufferId >= 0) {
                    ByteBuffer outputBuffer = codecOutputBuffers[outputBufferId];
                    // Codec config data travels in the output format that addTrack received, so it
                    // is not written as a sample.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size != 0) {
                        // Each encoded sample keeps the encoder's own timestamp, which it carries
                        // over from the matching input chunk.
                        muxer.writeSample(new EkwMp4MuxerRunnable.SampleData(2, outputBuffer, bufferInfo));
                    }
                    // The codec buffer goes back to the codec only after writeSample has returned,
                    // because SampleData refers to that same buffer.
                    encoder.releaseOutputBuffer(outputBufferId, false);
                }
            }
            if (outputBufferId >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
            if (outputBufferId < 0 && (srcLen > 0 || inputBufferId < 0 || stopped)) {
                break;
            }
        }
        // A chunk that found no free codec input buffer is tried again after the drain.
        if (inputBufferId < 0 && !stopped) {
            encodeChunk(input, srcLen, presentationTime);
        }
    }

    // returns the time of the chunk start and advances past the chunk
    private long computePresentationTime(int size) {
        long current = presentationTimeUs;
        if (presentationTimeUs < 0) {
            presentationTimeUs = 0;
            current = 0;
        } else {
            // Bytes convert to time as size * 1000 / 32 microseconds: a full 2048-byte chunk adds
            // 64000 us, so successive chunks start at 0, 64000, 128000 and so on.
            presentationTimeUs += size * 1000 / BYTES_PER_MS;
        }
        return current;
    }

    private void reportError(int error) {
        EkwMp4MuxerRunnable muxer = muxerRef.get();
        if (muxer != null) {
            muxer.onError(error);
        }
    }

    /**
     * Only raises the flag. run leaves its loop at the next check and skips padding, the final
     * end-of-stream call returns at once, and the codec is then stopped and released.
     */
    public void stopEncoding() {
        stopped = true;
        writtenBytes = 0;
    }

    /**
     * @param ms 毫秒
     */
    public void setDurationUs(long ms) {
        if (ms > 0) {
            targetBytes = ms * BYTES_PER_MS;
        }
    }

    @Override
    public void run() {
        long presentationTimeUs;
        if (encoder != null) {
            PcmReader source = PcmAudio.open(inputPath);
            byte[] audioChunk = new byte[PCM_BUFFER_SIZE];
            encoder.start();
            // A chunk read after a stop was requested is neither encoded nor counted; the loop
            // update adds each chunk's actual length to writtenBytes.
            for (int tmp; (tmp = source.read(audioChunk, audioChunk.length)) > 0 && !stopped; writtenBytes += tmp) {
                presentationTimeUs = computePresentationTime(tmp);
                encodeChunk(ByteBuffer.wrap(audioChunk, 0, tmp), tmp, presentationTimeUs);
            }
            byte[] blank = audioChunk;
            int supplement;
            if (!stopped) {
                // pad with silence up to the video duration
                while (writtenBytes < targetBytes) {
                    Arrays.fill(blank, (byte) 0);
                    // The last silent chunk is trimmed so the total lands exactly on the target:
                    // with 4000 bytes written and a 5000-byte target the count first becomes 6048,
                    // so only 2048 - 1048 = 1000 bytes are queued and the count is set to 5000.
                    if ((writtenBytes += blank.length) > targetBytes) {
                        supplement = (int) (blank.length - (writtenBytes - targetBytes));
                        writtenBytes = targetBytes;
                    } else {
                        supplement = blank.length;
                    }
                    presentationTimeUs = computePresentationTime(supplement);
                    encodeChunk(ByteBuffer.wrap(blank, 0, supplement), supplement, presentationTimeUs);
                }
            }
            // The empty chunk queues end-of-stream, and draining goes on until the codec emits its
            // last output.
            encodeChunk(null, 0, computePresentationTime(0));
            encoder.stop();
            encoder.release();
        }
        // Reported even when the codec could not be created, so the muxer can see that the audio
        // track never registered.
        EkwMp4MuxerRunnable muxer = muxerRef.get();
        if (muxer != null) {
            muxer.onTrackFinished(2);
        }
    }
}
