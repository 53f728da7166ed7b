/*
 * Accumulates big-endian primitives and length-prefixed strings into a byte array that grows on
 * demand. Each write method checks for room against buffer.length and calls ensureCapacity when
 * short. It then writes at position, advances it, and returns this so calls can be chained. buffer
 * and position are shared state: bytes from 0 up to position are the content, and anything past
 * position is spare room.
 */
package com.zhuge;

/**
 * 可扩容的字节写入
 */
public class ByteWriter {

    /**
     * Backing array. ensureCapacity replaces it with a larger copy, so a reference taken earlier
     * goes stale after growth.
     */
    byte[] buffer;

    /**
     * Number of bytes written so far, which is also the index of the next write.
     */
    int position;

    public ByteWriter(int capacity) {
        buffer = new byte[capacity];
    }

    public ByteWriter() {
        buffer = new byte[64];
    }

    /** 既定容量不足时 获取新容量 复制内容到新容量中*/
    private void ensureCapacity(int minCapacity) {
        // The new size is double the old length, or position plus the requested bytes if that is
        // at least as large. For example, a 64-byte buffer at position 63 needing 4 bytes grows to
        // 128, while at position 60 needing 100 it grows to 160.
        byte[] oldBuffer = buffer;
        // 原容量的二倍
        int newCapacity = oldBuffer.length * 2;
        // 如果要记录的 比 二倍存储下限还大 ，则按要记录的 大小计算 不然 按 2倍的上限 作为容量存储
        newCapacity = (newCapacity<=minCapacity+position) ? (minCapacity+position) : newCapacity;
        // copy oldBuffer to buffer
        byte[] buffer = new byte[newCapacity];
        // Only the first position bytes are copied, so content must be counted in position before
        // growing or it is lost.
        System.arraycopy(oldBuffer, 0, buffer, 0, position);
        this.buffer = buffer;
    }
    /** 写入一个字节对 即 两个字节  首先加容量判断 */
    ByteWriter writeBytePair(int first, int second) {
        int p = position;
        if (p + 2 > buffer.length) {
            ensureCapacity(2);
        }
        byte[] buf = buffer;
        buf[p++] = (byte) first;
        buf[p++] = (byte) second;
        position = p;
        return this;
    }
    /** 写入一个字节 再写入两个字节的短整型 */
    ByteWriter writeMedium(int first, int value) {
        // Writes first as one byte, followed by value's low 16 bits with the high byte first; for
        // example, (1, 0x1234) yields 01 12 34.
        int p = position;
        if (p + 3 > buffer.length) {
            ensureCapacity(3);
        }
        byte[] buf = buffer;
        buf[p++] = (byte) first;
        buf[p++] = (byte) (value >>> 8);
        buf[p++] = (byte) value;
        position = p;
        return this;
    }
    /** 写入一个字节 */
    public ByteWriter writeByte(int b) {
        int newPosition = position + 1;
        if (newPosition > buffer.length) {
            ensureCapacity(1);
        }
        buffer[position] = (byte) b;
        position = newPosition;
        return this;
    }


    public ByteWriter writeBytes(byte[] b, int offset, int len) {
        if (position + len > buffer.length) {
            ensureCapacity(len);
        }
        // A null array still advances position by len, leaving that span unwritten by this call.
        if (b != null)
            System.arraycopy(b, offset, buffer, position, len);
        position += len;
        return this;
    }

    public ByteWriter writeInt(int i) {
        int p = position;
        if (p + 4 > buffer.length) {
            ensureCapacity(4);
        }
        byte[] buf = buffer;
        buf[p++] = (byte) (i >>> 24);
        buf[p++] = (byte) (i >>> 16);
        buf[p++] = (byte) (i >>> 8);
        buf[p++] = (byte) i;
        position = p;
        return this;
    }


    public ByteWriter writeLong(long l) {
        int p = position;
        if (p + 8 > buffer.length) {
            ensureCapacity(8);
        }
        byte[] buf = buffer;
        // The high 32 bits go first, then the low 32 bits, each big-endian, so all eight bytes are
        // most significant first.
        int i = (int) (l >>> 32);
        buf[p++] = (byte) (i >>> 24);
        buf[p++] = (byte) (i >>> 16);
        buf[p++] = (byte) (i >>> 8);
        buf[p++] = (byte) i;
        i = (int) l;
        buf[p++] = (byte) (i >>> 24);
        buf[p++] = (byte) (i >>> 16);
        buf[p++] = (byte) (i >>> 8);
        buf[p++] = (byte) i;
        position = p;
        return this;
    }

    public ByteWriter writeShort(int s) {
        int p = position;
        if (p + 2 > buffer.length) {
            ensureCapacity(2);
        }
        byte[] buf = buffer;
        buf[p++] = (byte) (s >>> 8);
        buf[p++] = (byte) s;
        position = p;
        return this;
    }

    public ByteWriter writeUtf(String string) {
        // Same layout as DataOutputStream.writeUTF: a 2-byte big-endian length, then modified
        // UTF-8. One byte per char is reserved first, which is enough while every char is ASCII.
        int stringLen = string.length();
        if (position + 2 + stringLen > buffer.length) {
            ensureCapacity(2+stringLen);
        }
        int pos = position;
        byte[] ar = buffer;
        //write string len

        ar[pos++] = (byte) (stringLen >>> 8);
        ar[pos++]=(byte) stringLen;

        // The fast path copies chars 1 to 0x7F as single bytes and stops at the first other char.
        // This leaves i at that index and pos just past the bytes written.
        int i = 0;
        for (; i < stringLen; i++) {
            char c = string.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                ar[pos++] = (byte) c;
            } else {
                //encoding string
                break;
            }
        }

        if (i < stringLen) {
            // The byte count is recomputed for the whole string: the ASCII prefix counts as i,
            // then each remaining char adds 1, 2 or 3, with char 0 falling in the 2-byte case. For
            // "aé" the fast path stops at i = 1 and utfLen becomes 1 + 2 = 3.
            int utfLen = i;
            for (int j = i; j < stringLen; j++) {
                char c = string.charAt(j);
                if ((c >= 0x0001) && (c <= 0x007F)) {
                    utfLen++;
                } else if (c > 0x07FF) {
                    utfLen += 3;
                } else {
                    utfLen += 2;
                }
            }

            // The char-count prefix written earlier is overwritten with the byte count, still at
            // the original position.
            ar[position] = (byte) (utfLen >>> 8);
            ar[position+1]=(byte) utfLen;
            // position is moved to pos before growing so that ensureCapacity copies the prefix and
            // the ASCII bytes already written. ar must then be re-read because the buffer was
            // replaced.
            if (position + 2 + utfLen > ar.length) {
                position = pos;
                ensureCapacity(2 + utfLen);
                ar = buffer;
            }

            for (; i < stringLen; i++) {
                char c = string.charAt(i);
                if ((c >= 0x0001) && (c <= 0x007F)) {
                    ar[pos++] = (byte) c;
                } else if (c > 0x07FF) {
                    // Chars above 0x7FF take three bytes: 1110 plus the top 4 bits, then two bytes
                    // of 10 plus 6 bits each.
                    ar[pos++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                    ar[pos++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                    ar[pos++] = (byte) (0x80 | (c & 0x3F));
                } else {
                    // Chars 0x80 to 0x7FF and char 0 take two bytes: 110 plus the top 5 bits, then
                    // 10 plus the low 6. So é (0xE9) becomes C3 A9, and "aé" is written as 00 03
                    // 61 C3 A9.
                    ar[pos++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                    ar[pos++] = (byte) (0x80 | (c & 0x3F));
                }
            }
        }
        position = pos;
        return this;
    }
}
