package com.zhuge;

import android.os.Handler;

import com.lanvifen.intelligence.teachers.entity.AudioFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Composes a dubbed sound track: each recorded sentence is laid over the background track at its
 * start for at most its duration, and the result is written to the output path as 16 kHz mono
 * 16-bit PCM WAV, the audio the muxer encodes. Inputs are PCM WAV files (16-bit, any rate and
 * channel count, brought to 16 kHz mono). The result goes to the handler as message 1001 with a
 * Boolean: TRUE when the file was written, FALSE when an input is missing or not 16-bit PCM WAV,
 * or the output can't be written. Runs on the caller's (worker) thread.
 */
public class ComposeManager {
    public static final int MSG_COMPOSED = 1001;
    public static final int SAMPLE_RATE = 16000;

    private static final ComposeManager INSTANCE = new ComposeManager();

    public static ComposeManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param replace true: a sentence replaces the background under it; false: the two are mixed.
     */
    public void composeAudio(List<AudioFragment> fragments, String bgPath, String outPath, boolean replace, Handler handler) {
        boolean success;
        try {
            short[] mixed = readWav(bgPath);
            for (AudioFragment fragment : fragments) {
                short[] voice = readWav(fragment.getPath());
                int start = msToSamples(fragment.getStart());
                int length = Math.min(voice.length, msToSamples(fragment.getDuration()));
                if (start + length > mixed.length) {
                    short[] longer = new short[start + length];
                    System.arraycopy(mixed, 0, longer, 0, mixed.length);
                    mixed = longer;
                }
                for (int i = 0; i < length; i++) {
                    int sample = replace ? voice[i] : mixed[start + i] + voice[i];
                    mixed[start + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                }
            }
            writeWav(outPath, mixed);
            success = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            success = false;
        }
        handler.obtainMessage(MSG_COMPOSED, success).sendToTarget();
    }

    private static int msToSamples(int ms) {
        return (int) ((long) Math.max(ms, 0) * SAMPLE_RATE / 1000);
    }

    /**
     * Reads a 16-bit PCM WAV file as 16 kHz mono samples: channels are averaged and the rate is
     * brought to 16 kHz by taking the nearest earlier frame.
     */
    static short[] readWav(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            int riff = in.readInt();
            skip(in, 4);
            if (riff != 0x52494646 || in.readInt() != 0x57415645) {
                throw new IOException("not a WAV file: " + path);
            }
            int fmtSize = toChunk(in, 0x666d7420);
            int format = Short.reverseBytes(in.readShort());
            int channels = Short.reverseBytes(in.readShort());
            int rate = Integer.reverseBytes(in.readInt());
            skip(in, 6);
            int bits = Short.reverseBytes(in.readShort());
            if (format != 1 || bits != 16 || channels < 1 || rate < 1) {
                throw new IOException("not 16-bit PCM: " + path);
            }
            skip(in, fmtSize - 16 + (fmtSize & 1));
            int frames = toChunk(in, 0x64617461) / 2 / channels;
            short[] samples = new short[(int) ((long) frames * SAMPLE_RATE / rate)];
            int frame = -1;
            int value = 0;
            for (int i = 0; i < samples.length; i++) {
                int wanted = (int) ((long) i * rate / SAMPLE_RATE);
                while (frame < wanted) {
                    value = 0;
                    for (int c = 0; c < channels; c++) {
                        value += Short.reverseBytes(in.readShort());
                    }
                    frame++;
                }
                samples[i] = (short) (value / channels);
            }
            return samples;
        }
    }

    /**
     * Skips a RIFF file's chunks up to the one with this id (each a 4-letter id and a
     * little-endian size, padded to even length) and returns its size; the stream is then at its
     * content.
     */
    static int toChunk(DataInputStream in, int id) throws IOException {
        while (true) {
            int tag = in.readInt();
            int size = Integer.reverseBytes(in.readInt());
            if (tag == id) {
                return size;
            }
            skip(in, size + (size & 1));
        }
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                throw new IOException("file ends early");
            }
            count -= skipped;
        }
    }

    private static void writeWav(String path, short[] samples) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            int dataSize = samples.length * 2;
            out.writeInt(0x52494646);
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeInt(0x57415645);
            out.writeInt(0x666d7420);
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeInt(0x64617461);
            out.writeInt(Integer.reverseBytes(dataSize));
            for (short sample : samples) {
                out.writeShort(Short.reverseBytes(sample));
            }
        }
    }
}
