/*
 * Encrypts byte arrays and decrypts Base64 strings with AES in CBC mode, using a key derived from
 * a fixed prefix plus a pass supplied by the caller. The constructor builds the key, cipher and IV
 * once. Encrypt and decrypt each re-initialize the shared Cipher before use, so one instance can
 * switch between directions. Both methods report caught failures by logging them and returning
 * null.
 */
package isdigital.firmalo.pe.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class AES {

    public final String TAG = "Security:";
    private final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private final String ALGORITHM = "AES";
    private final String DIGEST = "SHA-256";
    private final String KEY = "KEY_PLACEHOLDER";
    private String IV = "%#CtO#=I@MR1$k4z";

    private SecretKey mPassword = null;
    /**
     * Shared by encrypt and decrypt; a Cipher is not thread-safe, so calls on one instance must
     * not overlap across threads.
     */
    private Cipher mCipher = null;
    private IvParameterSpec mIVParamSpec = null;

    /**
     * The key is the SHA-256 digest of KEY followed by pass in UTF-8, which is always 32 bytes, so
     * the cipher runs AES-256. If an exception is caught here, the fields stay null, and a later
     * encrypt or decrypt throws NullPointerException instead of returning null.
     */
    public AES(String pass) {
        String password = KEY + pass;
        byte[] keyb;
        try {
            MessageDigest md = MessageDigest.getInstance(DIGEST);
            keyb = md.digest(password.getBytes("UTF-8"));
            mPassword = new SecretKeySpec(keyb, ALGORITHM);
            mCipher = Cipher.getInstance(TRANSFORMATION);
            // The IV bytes come from the platform default charset and must total 16 bytes for CBC;
            // otherwise init throws InvalidAlgorithmParameterException, which is logged and yields
            // null.
            mIVParamSpec = new IvParameterSpec(IV.getBytes());
        } catch (UnsupportedEncodingException e) {
            Timber.e("No such algorithm " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Timber.e("No such algorithm " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Timber.e("No such padding PKCS7" + e.getMessage());
        }

    }

    public String encrypt(byte[] data) {
        try {
            mCipher.init(Cipher.ENCRYPT_MODE, mPassword, mIVParamSpec);
            byte[] res = mCipher.doFinal(data);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline; decrypt
            // accepts that form.
            return Base64.encodeToString(res, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            Timber.e("Invalid key  (invalid encoding, wrong length, uninitialized, etc)." + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Timber.e("Invalid or inappropriate algorithm parameters for AES" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Timber.e("The length of data provided to a block cipher is incorrect" + e.getMessage());
        } catch (BadPaddingException e) {
            Timber.e("The input data but the data is not padded properly." + e.getMessage());
        }
        return null;
    }

    public String decrypt(String encrypt) {
        try {
            mCipher.init(Cipher.DECRYPT_MODE, mPassword, mIVParamSpec);
            // Malformed Base64 raises IllegalArgumentException, which is not caught here and
            // reaches the caller.
            byte[] decodedValue = Base64.decode(encrypt.getBytes(), Base64.DEFAULT);
            byte[] decryptedVal = mCipher.doFinal(decodedValue);
            // The plaintext is read as UTF-8; a wrong key or IV usually shows up as
            // BadPaddingException and returns null.
            return new String(decryptedVal, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Timber.e("Unsupported encoding." + e.getMessage());
        } catch (InvalidKeyException e) {
            Timber.e("Invalid key  (invalid encoding, wrong length, uninitialized, etc)." + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Timber.e("Invalid or inappropriate algorithm parameters for AES" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Timber.e("The length of data provided to a block cipher is incorrect" + e.getMessage());
        } catch (BadPaddingException e) {
            Timber.e("The input data but the data is not padded properly." + e.getMessage());
        }

        return null;
    }
}
