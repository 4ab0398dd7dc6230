/*
 * encrypt turns text into ciphertext, encode writes it as lower-case hex, and decrypt reverses
 * both steps, returning the plaintext up to its first zero byte. Padding is done by copying the
 * UTF-8 bytes into a zero-filled array, so a text holding a NUL character comes back cut at that
 * point.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the server exchanges ("pmt") and of the stored settings: AES/CBC on the UTF-8 text,
 * zero-padded to the block size, written as hex text.
 */
public class Codec {
    private static final byte[] KEY = "vellatro-control".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "pmt-iv-ctrl-2026".getBytes(StandardCharsets.US_ASCII);
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    // ML Kit's log metadata, which DispatchTask's default kind keeps in a Codec built with Codec(int).
    public Object data;

    public Codec() {
    }

    /**
     * The kind argument is ignored; this constructor only gives a Codec whose data field its user
     * fills in.
     */
    public Codec(int kind) {
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public byte[] encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Padding is always added: the length rounds up to the next multiple of 16, so 5 bytes
        // become 16, and exactly 16 bytes become 32 with a full block of zeros.
        return cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(plain, (plain.length / 16 + 1) * 16));
    }

    public static String encode(byte[] data) {
        // Two hex digits per byte, high half first; & 15 drops the sign bits, so the byte -1 gives
        // "ff".
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 15];
            out[2 * i + 1] = HEX[data[i] & 15];
        }
        return new String(out);
    }

    /** The inverse of encode(encrypt(text)). */
    public static String decrypt(String hex) {
        try {
            // An odd-length string loses its last character; a non-hex pair, or a byte count that
            // is not a multiple of 16 (which the cipher rejects), ends in
            // IllegalArgumentException.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(data);
            int length = 0;
            while (length < plain.length && plain[length] != 0) {
                length++;
            }
            return new String(plain, 0, length, StandardCharsets.UTF_8);
        } catch (Exception error) {
            throw new IllegalArgumentException("not an encrypted text", error);
        }
    }
}
