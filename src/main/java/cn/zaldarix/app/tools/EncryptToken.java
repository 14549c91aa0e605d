package cn.zaldarix.app.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import feezu.wcz_lib.util.Logger2;

/**
 * Makes the validateToken that signs a request: the lowercase hex MD5 digest of the signed text
 * (the request's parameters joined as "key=value&key=value"), so the server can check that the
 * parameters arrived as they were sent.
 */
public class EncryptToken {

    private static final EncryptToken INSTANCE = new EncryptToken();

    /** Whether the signed texts are logged. */
    private boolean enabled;

    public static EncryptToken getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The token of the text; "" for a null text. */
    public String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            // UTF-8 is named so that the digest does not depend on the device's default charset;
            // the server must hash the same bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x keeps a leading zero, so the token is
                // always 32 hex characters: byte -1 gives "ff", 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            if (enabled) {
                // When enabled, the full signed text goes to the log.
                Logger2.debug("EncryptToken", text + " -> " + sb);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger2.error("EncryptToken", "MD5 missing: " + e.getMessage());
            // The caller gets "" instead of an exception, as for a null text.
            return "";
        }
    }
}
