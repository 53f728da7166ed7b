package com.zhuge;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The samples of a PCM audio file, read in chunks: a WAV file from its data chunk on, its header
 * skipped; any other file from its first byte. A file that can't be read reads as empty, and the
 * file is closed at its end.
 */
public class PcmReader {
    private DataInputStream in;

    PcmReader(String path) {
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            in.mark(12);
            byte[] head = new byte[12];
            if (in.read(head) == 12 && "RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    && "WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                ComposeManager.toChunk(in, 0x64617461);
            } else {
                in.reset();
            }
        } catch (IOException e) {
            close();
        }
    }

    /** Reads up to length bytes into buffer; the count read, or -1 at the end. */
    public int read(byte[] buffer, int length) {
        int count = -1;
        try {
            count = in == null ? -1 : in.read(buffer, 0, length);
        } catch (IOException e) {
            count = -1;
        }
        if (count < 0) {
            close();
        }
        return count;
    }

    private void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        in = null;
    }
}
