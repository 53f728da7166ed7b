/*
 * Converts CJK characters to pinyin strings by looking up a 9-bit index, packed into three tables,
 * into PinyinTable.PINYIN.
 */
package com.zhuge;

public final class PinyinHelper {

    /**
     * The low 8 bits come from data[idx], and a set bitmap bit adds 0x100; for example, idx 13
     * reads bitmap[1] with BIT_MASKS[5].
     */
    private static short readCode(byte[] bitmap, byte[] data, int idx) {
        int byteIdx = idx / 8;
        int bitIdx  = idx % 8;
        short code  = (short)(data[idx] & 0x0FF);
        if ((bitmap[byteIdx] & PinyinTable.BIT_MASKS[bitIdx]) != 0) code |= 0x00100;
        return code;
    }

    private static int getPinyinIndex(char c) {
        int pyIdx = (int)c - 19968;
        if (0 <= pyIdx && pyIdx < 7000) return readCode(PinyinCode1.BITMAP, PinyinCode1.DATA, pyIdx);
        if (7000 <= pyIdx && pyIdx < 14000) return readCode(PinyinCode2.BITMAP, PinyinCode2.DATA, pyIdx - 7000);
        return readCode(PinyinCode3.BITMAP, PinyinCode3.DATA, pyIdx - 14000);
    }

    public static boolean isChinese(char c) {
        // An index of 0 means there is no pinyin, so such characters count as non-Chinese.
        return ('\u4e00' <= c && c <= '\u9fa5' && getPinyinIndex(c) > 0) || '\u3007' == c;
    }

    public static String toPinyin(char c) {
        String py = String.valueOf(c);
        if (isChinese(c)) {
            if (c == '\u3007') {
                py =  "LING";
            } else {
                py =  PinyinTable.PINYIN[getPinyinIndex(c)];
            }
        }
        return py;
    }
}
