/*
 * Static AES/CBC/PKCS5Padding helpers that take the key and IV as strings on each call and convert
 * between plaintext and Base64 ciphertext. The class constants are not read by either method.
 */
package isdigital.firmalo.pe.util;

import com.loopj.android.http.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    public static final String KEY = "YOUR_AES_KEY_16B";
    public static final String IV = "0123456789ABCDEF";
    public static final String ALG = "AES";
    public static final String CI = "AES/CBC/PKCS5Padding";

    /**
     * Key, IV and data use the default charset; the key must encode to 16, 24 or 32 bytes and the
     * IV to 16 bytes, or init throws. For example, "hola" is 4 bytes, is padded to one 16-byte
     * block, and encodes to 24 Base64 characters plus a line break.
     */
    public static String encriptar(String key, String iv, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(CI);
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), ALG);
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        byte[] encrypted = cipher.doFinal(data.getBytes());
        return new String(Base64.encodeToString(encrypted, Base64.DEFAULT));
    }

    /**
     * Decodes the plaintext with the default charset, so it reverses encriptar only where both run
     * with the same charset; any failure propagates as an exception.
     */
    public static String desencriptar(String key, String iv, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(CI);
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), ALG);
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        byte[] decrypted = cipher.doFinal(enc);
        return new String(decrypted);
    }
}
