package com.cyteno.neo.comm;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Lets HttpsURLConnection talk to a Wi-Fi accessory, whose certificate is self-signed.
 * postHttps fetches the certificate the accessory presents on its first contact and pins it for
 * that host only; the default socket factory then accepts a certificate the system does not
 * trust only when it is the one pinned for the host it comes from. Every other host still needs
 * a certificate the system trusts.
 */
public class SSLConnect {

    /** Host (as written in the URL) to the certificate it presented first. */
    private static final Map<String, X509Certificate> pinnedCertificates = new HashMap<>();
    private static boolean installed = false;

    /**
     * Pins the certificate of the URL's host (once per host) and installs the pinning trust
     * check as HttpsURLConnection's default. Returns false if the host could not be reached.
     */
    public boolean postHttps(String url, int connectTimeout, int readTimeout) {
        try {
            URL target = new URL(url);
            String host = target.getHost();
            int port = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();

            synchronized (pinnedCertificates) {
                if (!pinnedCertificates.containsKey(host)) {
                    X509Certificate certificate = fetchCertificate(host, port, connectTimeout, readTimeout);
                    if (certificate == null) {
                        return false;
                    }
                    pinnedCertificates.put(host, certificate);
                }
                if (!installed) {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{new PinningTrustManager(systemTrustManager())}, null);
                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                    installed = true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts a handshake that records the server's certificate and then refuses it, so no data
     * is exchanged with the still unverified host.
     */
    private static X509Certificate fetchCertificate(String host, int port, int connectTimeout, int readTimeout) throws Exception {
        final X509Certificate[] presented = new X509Certificate[1];
        TrustManager recorder = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException();
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain != null && chain.length > 0) {
                    presented[0] = chain[0];
                }
                throw new CertificateException("certificate recorded");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{recorder}, null);

        Socket plain = new Socket();
        try {
            plain.connect(new InetSocketAddress(host, port), connectTimeout);
            plain.setSoTimeout(readTimeout);
            SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain, host, port, true);
            try {
                socket.startHandshake();
            } catch (Exception refused) {
                // expected: the recorder refuses the certificate after keeping it
            } finally {
                socket.close();
            }
        } finally {
            plain.close();
        }
        return presented[0];
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /** System trust first; otherwise only the certificate pinned for the peer's host. */
    private static class PinningTrustManager extends X509ExtendedTrustManager {
        private final X509TrustManager system;

        PinningTrustManager(X509TrustManager system) {
            this.system = system;
        }

        private void check(X509Certificate[] chain, String authType, String host, String address) throws CertificateException {
            try {
                system.checkServerTrusted(chain, authType);
            } catch (CertificateException notTrusted) {
                X509Certificate pinned;
                synchronized (pinnedCertificates) {
                    pinned = pinnedCertificates.get(host);
                    if (pinned == null && address != null) {
                        pinned = pinnedCertificates.get(address);
                    }
                }
                if (pinned == null || chain == null || chain.length == 0 || !pinned.equals(chain[0])) {
                    throw notTrusted;
                }
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            String host = null;
            if (socket instanceof SSLSocket && ((SSLSocket) socket).getHandshakeSession() != null) {
                host = ((SSLSocket) socket).getHandshakeSession().getPeerHost();
            }
            String address = socket != null && socket.getInetAddress() != null ? socket.getInetAddress().getHostAddress() : null;
            check(chain, authType, host, address);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain, authType, engine != null ? engine.getPeerHost() : null, null);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // no peer known: only the system's trust applies
            system.checkServerTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }
    }
}
