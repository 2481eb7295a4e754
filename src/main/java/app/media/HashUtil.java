package app.media;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex digest of a string, used to tell equal file names in different folders apart.
 */
public class HashUtil {

    public static String hash(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
