/*
 * Supplies an X509TrustManager that checks certificate chains against a single certificate held in
 * the static string table, plus a hostname verifier that defers to the platform default. The
 * constructor parses that certificate and stores it in an empty in-memory key store. It then takes
 * the first X509TrustManager from a factory initialised on that store. Each trust method logs
 * through JLogger and then delegates to that manager. If any construction step fails, the
 * exception is only printed and the constructor still returns.
 */
package cn.jiguang.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.jiguang.log.JLogger;

public final class TrustManagerWrapper implements HostnameVerifier, X509TrustManager {
    private static final String[] strings;
    /**
     * Set only by the constructor; all three trust methods forward to it.
     */
    private X509TrustManager trustManager;

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];

        // Decodes the string table with a rolling five-value XOR key; the first char is always processed
        for (int slot = 0; slot < encoded.length; slot++) {
            char[] chars = encoded[slot].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            decoded[slot] = new String(chars).intern();
        }

        strings = decoded;
    }

    public TrustManagerWrapper() {
        try {
            // Builds a trust manager that only accepts the embedded certificate
            String certificateText = strings[5];
            CertificateFactory factory = CertificateFactory.getInstance(strings[3]);
            // getBytes() uses the platform default charset, and the text is parsed by the
            // certificate factory type named in the table.
            InputStream input = new ByteArrayInputStream(certificateText.getBytes());
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(input);
            input.close();
            KeyStore.TrustedCertificateEntry entry = new KeyStore.TrustedCertificateEntry(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and null password initialises an empty key store, which
            // setEntry requires.
            keyStore.load(null, null);
            // A null protection parameter is used because trusted-certificate entries carry no
            // password.
            keyStore.setEntry(strings[4], entry, null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The factory is built from this one-entry store instead of the system CA store, so
            // only chains that lead to the embedded certificate are accepted.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // The first X509TrustManager returned is used; if there is none, the field stays
            // unset.
            for (int i = 0; i < trustManagers.length; ++i) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.trustManager = (X509TrustManager) trustManagers[i];
                    break;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        JLogger.debug(strings[0], strings[6]);
        this.trustManager.checkClientTrusted(certificates, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        JLogger.debug(strings[0], strings[1]);
        // The log call comes first, so each check is recorded even when the delegate rejects the
        // chain with CertificateException.
        this.trustManager.checkServerTrusted(certificates, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        JLogger.debug(strings[0], strings[2]);
        return this.trustManager.getAcceptedIssuers();
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Hostname checking is left to the process-wide default verifier, so this class only
        // changes which certificate chains are trusted.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
