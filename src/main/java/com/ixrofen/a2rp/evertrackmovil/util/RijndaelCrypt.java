package com.ixrofen.a2rp.evertrackmovil.util;

import android.util.Base64;
import android.util.Log;

import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (Rijndael) en CBC con PKCS5. La llave son los primeros 16 bytes del SHA-256 del texto dado
 * (el id del usuario) y el IV es Constant.ENCRYPTOR_INIT. El cifrado viaja en Base64.
 */
public class RijndaelCrypt {
    private static final String TAG = RijndaelCrypt.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private SecretKeySpec mKey;
    private final IvParameterSpec mIv = new IvParameterSpec(Constant.ENCRYPTOR_INIT.getBytes(StandardCharsets.UTF_8));

    public RijndaelCrypt(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            mKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Regresa null si no se pudo cifrar.
     */
    public String encrypt(byte[] data) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Regresa null si el texto no es un cifrado válido para esta llave.
     */
    public String decrypt(String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, mKey, mIv);
        return cipher;
    }
}
