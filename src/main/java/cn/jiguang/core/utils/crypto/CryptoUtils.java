/*
 * Encrypts and decrypts strings and byte packets with javax.crypto ciphers, whose algorithm,
 * transformation and charset names come from a strings table decoded in the static initializer.
 * encrypt and decrypt take a 16-character key whose bytes serve as both cipher key and IV, and
 * exchange Base64 text. decryptBytes works on raw bytes with no IV. encryptWithHeader keeps a
 * 24-byte header and encrypts the rest with a key from generateKey, derived from the session time
 * or from the value given to setSeed. generateKey stores its result in the static key field that
 * getKey returns.
 */
package cn.jiguang.core.utils.crypto;

import android.util.Base64;

import cn.jiguang.core.storage.ShareStore;
import cn.jiguang.digest.Digester;
import cn.jiguang.reflect.ReflectionUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /**
     * Holds the last key made by generateKey; it is overwritten on every call to encryptWithHeader
     * with mode 0 or 1.
     */
    private static String key = "";
    private static int seedValue;
    private static final String[] strings;

    public static String getKey() {
        return key;
    }

    /**
     * The case is picked by the last two decimal digits modulo 10. For example, 1234 gives "34",
     * and 34 % 10 = 4, so random = 1234 * 13 + 1234 % 96 = 16042 + 82 = 16124. A negative input
     * such as -5 keeps "-5", and -5 % 10 = -5 falls to the default case.
     */
    private static String generateKey(long number) {
        String str = String.valueOf(number);
        int i = str.length();
        if (i >= 2) {
            str = str.substring(i - 2, i);
        }
        long random;
        switch (Integer.parseInt(str) % 10) {
            case 1:
                random = number * 5 + number % 88;
                break;
            case 2:
                random = number * 23 + number % 15;
                break;
            case 3:
                random = number * 3 + number % 73;
                break;
            case 4:
                random = number * 13 + number % 96;
                break;
            case 5:
                random = number * 17 + number % 49;
                break;
            case 6:
                random = number * 7 + number % 68;
                break;
            case 7:
                random = number * 31 + number % 39;
                break;
            case 8:
                random = number * 29 + number % 41;
                break;
            case 9:
                random = number * 37 + number % 91;
                break;
            case 0:
            default:
                random = number * 8 + number % 74;
        }
        // The digest of strings[6] followed by the derived number becomes both the return value
        // and the shared key field.
        key = Digester.digest(strings[6] + (random));

        return key;
    }

    public static String encrypt(String msg, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Any key that is not exactly 16 characters yields null rather than an exception.
        if (key.length() != 16) {
            return null;
        }

        byte[] hashKey = getKeyBytes(key, strings[1]);

        Cipher cipher = Cipher.getInstance(strings[2]);
        SecretKeySpec keySpec = new SecretKeySpec(hashKey, strings[0]);
        // The same bytes serve as cipher key and IV, so one 16-character string fixes both.
        IvParameterSpec ivParameterSpec = getIvSpec(hashKey);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

        // getBytes() with no argument uses the platform default charset, so the ciphertext depends
        // on the device's default encoding.
        byte[] encrypted = cipher.doFinal(msg.getBytes());

        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Builds the IV through reflection. Any reflection failure is printed and null is returned,
     * and that null is then passed to cipher.init.
     */
    private static IvParameterSpec getIvSpec(byte[] keyBytes) {
        try {
            return ReflectionUtils.newInstance(IvParameterSpec.class, new Object[]{keyBytes},
                    new Class[]{byte[].class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        }
        return null;
    }

    /**
     * Must be called before encryptWithHeader with mode 0. Otherwise seedValue is 0, and
     * generateKey(0) takes case 0 with random = 0 * 8 + 0 % 74 = 0.
     */
    public static void setSeed(int seeds) {
        seedValue = seeds;
    }

    /**
     * Encodes the first half and the second half of the key separately and joins them into an
     * array sized by the key's character count. For example, a 16-character key gives two
     * 8-character halves at offsets 0 and 8.
     */
    private static byte[] getKeyBytes(String key, String charSet) throws UnsupportedEncodingException {
        byte[] baseBytes = new byte[key.length()];

        byte[] tempData = key.substring(0, key.length() / 2).getBytes(charSet);
        byte[] ivData = key.substring(key.length() / 2).getBytes(charSet);

        System.arraycopy(tempData, 0, baseBytes, 0, tempData.length);
        System.arraycopy(ivData, 0, baseBytes, tempData.length, ivData.length);
        return baseBytes;
    }

    /**
     * Unlike decrypt, no IV is supplied and a different transformation is used. Any failure,
     * including a bad key or bad padding, returns null.
     */
    public static byte[] decryptBytes(String key, byte[] data) {
        try {
            byte[] keyByte = getKeyBytes(key, strings[4]);
            SecretKeySpec skey = new SecretKeySpec(keyByte, strings[0]);
            Cipher dcipher = Cipher.getInstance(strings[3]);
            dcipher.init(Cipher.DECRYPT_MODE, skey);
            return dcipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptWithHeader(byte[] encryptData, int mode) {
        // Input must hold at least the 24 header bytes; a shorter array makes the body length
        // negative, and this throws before the try block.
        int dataLength = encryptData.length - 24;
        byte[] header = new byte[24];
        byte[] bodyData = new byte[dataLength];
        System.arraycopy(encryptData, 0, header, 0, 24);
        System.arraycopy(encryptData, 24, bodyData, 0, dataLength);
        byte[] result = null;
        String keyStr = "";
        long sessionTime;
        // A mode other than 0 or 1 leaves keyStr empty. Any exception inside the try block is
        // printed, and null is returned.
        if (mode == 1) {
            sessionTime = ShareStore.getSessionTime(null);
            keyStr = generateKey(sessionTime);
        } else if (mode == 0) {
            sessionTime = seedValue;
            keyStr = generateKey(sessionTime);
        }
        try {
            byte[] keyByte = getKeyBytes(keyStr, strings[4]);
            SecretKeySpec skey = new SecretKeySpec(keyByte, strings[0]);
            Cipher cipher = Cipher.getInstance(strings[5]);
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] bodyResultBytes = cipher.doFinal(bodyData);
            // For example, a 48-byte encrypted body gives 72, so result[1] = 72 and result[0] goes
            // from 0 to 0x80.
            int resultLength = bodyResultBytes.length + 24;
            result = new byte[resultLength];
            System.arraycopy(header, 0, result, 0, 24);
            System.arraycopy(bodyResultBytes, 0, result, 24, bodyResultBytes.length);

            // the first two header bytes carry the new total length, high bit set
            result[0] = (byte) (resultLength >>> 8 & 0xff);
            result[1] = (byte) (resultLength & 0xff);
            result[0] |= 0x80;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null key, a key that is not 16 characters, or any decoding or cipher
     * failure, so callers cannot tell these cases apart.
     */
    public static String decrypt(String msg, String key) {
        if (key == null) {
            return null;
        }
        try {
            if (key.length() != 16) {
                return null;
            }

            byte[] hashKey = getKeyBytes(key, strings[1]);
            Cipher cipher = Cipher.getInstance(strings[2]);
            SecretKeySpec keySpec = new SecretKeySpec(hashKey, strings[0]);
            IvParameterSpec ivParameterSpec = getIvSpec(hashKey);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

            byte[] decryptResult = cipher.doFinal(Base64.decode(msg, Base64.NO_WRAP));
            // Decodes the plaintext with the platform default charset, matching the encoding
            // encrypt used.
            return new String(decryptResult);
        } catch (Exception e) {
            return null;
        }
    }

    // XORs each character with a key that repeats every five characters;
    // the first character is decoded before the length is checked
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Indices 2 and 4 modulo 5 share the default, so index 4 gives 19, and index 6 gives 6 % 5 =
     * 1, which returns 91.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 124;
            case 1:
                return 91;
            case 3:
                return 111;
            default:
                return 19;
        }
    }

    static {
        // Index 0 names the key algorithm, 1 and 4 name charsets, 2, 3 and 5 name cipher
        // transformations, and 6 is the prefix generateKey adds before hashing.
        String[] strs = new String[7];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        strs[4] = decode("");
        strs[5] = decode("");
        strs[6] = decode("");
        strings = strs;
    }
}
