/*
 * Encrypts bytes with SM2, using a public key given as raw bytes and the C1C3C2 output order. A
 * null or empty key or data, or an InvalidCipherTextException from the engine, returns an empty
 * array instead of throwing. Callers must therefore check the result's length to detect failure.
 */
package com.zhuge;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

public class SM2Utils {
    /** 默认采用 C1C3C2加密算法顺序 */
    private static final SM2Engine.Mode MODE = SM2Engine.Mode.C1C3C2;

    /**
     * SM2 公钥加密
     */
    public static byte[] encrypt(final byte[] publicKeyValue, final byte[] data) {
        
        if (publicKeyValue == null || publicKeyValue.length == 0) {
            return new byte[0];
        }

        if (data == null || data.length == 0) {
            return new byte[0];
        }

        // The engine works on a copy of data rather than on the caller's array.
        byte[] srcData = new byte[data.length];
        System.arraycopy(data, 0, srcData, 0, data.length);

        ECPublicKeyParameters publicKey = SM2KeyHelper.getInstance().toPublicKey(publicKeyValue);

        SM2Engine engine = new SM2Engine(MODE);

        // A new SecureRandom on each call means encrypting the same data twice gives different
        // ciphertexts.
        ParametersWithRandom pwr = new ParametersWithRandom(publicKey, new SecureRandom());
        
        engine.init(true, pwr);

        byte[] encryptData;
        try {
            encryptData = engine.processBlock(srcData, 0, srcData.length);
            // Drops the first output byte, the prefix of the encoded C1 point, so the result
            // starts with C1's coordinates followed by C3 and C2.
            encryptData = ByteUtils.subArray(encryptData, 1);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
            return new byte[0];
        }

        return encryptData;
    }
}
