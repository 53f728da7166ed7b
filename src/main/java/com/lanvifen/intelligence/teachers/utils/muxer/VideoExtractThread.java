/*
 * Copies the first video track of an input file into the shared muxer as track type 1, sample by
 * sample and without re-encoding. run opens the file and registers the track's format through
 * addTrack, which also passes the track duration to the audio encoder for padding. It then reads
 * each sample into one reused buffer and writes it with a non-decreasing timestamp. Reading ends
 * at the end of the track or after stopExtracting; the extractor is then released and the track
 * reported finished.
 */
package com.lanvifen.intelligence.teachers.utils.muxer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoExtractThread extends Thread {

    private String inputPath;
    private MediaExtractor extractor;

    /**
     * Held weakly; once the muxer has been collected, samples are still read but no longer
     * written.
     */
    private WeakReference<EkwMp4MuxerRunnable> muxerRef;
    private volatile boolean stopped = false;

    public VideoExtractThread(EkwMp4MuxerRunnable muxer, String video) {
        muxerRef = new WeakReference<>(muxer);
        inputPath = video;
        extractor = new MediaExtractor();
    }

    private void reportError(int error) {
        EkwMp4MuxerRunnable muxer = muxerRef.get();
        if (muxer != null) {
            muxer.onError(error);
        }
    }

    public void stopExtracting() {
        stopped = true;
    }

    @Override
    public void run() {
        // When the source cannot be opened or has no video track, the error is reported and run
        // returns without calling onTrackFinished.
        try {
            extractor.setDataSource(inputPath);
        } catch (IOException e) {
            extractor.release();
            reportError(EkwMp4MuxerRunnable.ERROR_MUXER);
            return;
        }
        MediaFormat format = null;
        int videoTrackIndex = -1;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                videoTrackIndex = i;
                Log.d("ttt", "video format=" + format.toString());
                break;
            }
        }
        if (videoTrackIndex < 0) {
            extractor.release();
            reportError(EkwMp4MuxerRunnable.ERROR_MUXER);
            return;
        }
        EkwMp4MuxerRunnable muxer = muxerRef.get();
        if (muxer != null) {
            // The first writeSample below waits until the audio encoder has also registered its
            // track and the muxer has started.
            muxer.addTrack(format, 1);
        }
        extractor.selectTrack(videoTrackIndex);
        // Every single sample must fit in this buffer: 500 KiB, or the track's maximum input size
        // when that is larger.
        int bufferSize = 500 * 1024;
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        ByteBuffer inputBuffer = ByteBuffer.allocate(bufferSize);
        long presentationTimeUs;
        long lastSampleTimeUs = -1;
        // stopExtracting takes effect between samples.
        while (!stopped) {
            inputBuffer.clear();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A negative size marks the end of the selected track.
            int chunkSize = extractor.readSampleData(inputBuffer, 0);
            if (chunkSize < 0) {
                break;
            }
            presentationTimeUs = extractor.getSampleTime();
            // Example: sample times 0, 33366, 33000 are written as 0, 33366, 33366; the first is
            // always accepted because lastSampleTimeUs starts at -1.
            if (presentationTimeUs >= lastSampleTimeUs) {// keep timestamps non-decreasing
                lastSampleTimeUs = presentationTimeUs;
            }
            bufferInfo.presentationTimeUs = lastSampleTimeUs;
            bufferInfo.flags = extractor.getSampleFlags();
            bufferInfo.size = chunkSize;
            bufferInfo.offset = 0;
            muxer = muxerRef.get();
            if (muxer != null) {
                // writeSample is done with inputBuffer when it returns, which lets the next pass
                // clear and refill it.
                muxer.writeSample(new EkwMp4MuxerRunnable.SampleData(1, inputBuffer, bufferInfo));
            }
            extractor.advance();
        }
        extractor.release();
        muxer = muxerRef.get();
        if (muxer != null) {
            muxer.onTrackFinished(1);
        }
    }
}
