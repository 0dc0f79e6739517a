/*
 * Builds an Apache HttpClient whose https scheme uses a TLS context that trusts the bundled server
 * certificate. The constructor loads the raw certificate resource into an empty in-memory keystore
 * under a fixed alias and hands that store to MySSLSocketFactory. The factory builds key managers
 * and trust managers from the same store and initializes its own SSLContext. The constructor then
 * registers the factory for https on the given port, or on 8443 when the port is 0.
 * AliasKeyManager always answers with one fixed alias, returning that alias's chain and key from a
 * given keystore.
 */
package com.galtenex.fido.uaf.utils;

import android.content.Context;

import com.galtenex.yessafe.sdk.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class SSLClient extends DefaultHttpClient {

    public SSLClient(Context context,int port) throws Exception{
        //需要先了解TLS协议
        SSLContext.getInstance("TLS");

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store, which must happen before any entry is
        // added.
        keyStore.load(null, null);
        //服务器证书导入到客户端
        Certificate certificate = getCertificate(context, R.raw.testserver);
        //certificate存入信任库
        setkeyStore(keyStore, certificate, "tomcat");

        // The same store serves as both trust store and key store; since it holds only a
        // certificate entry, the key managers built from it have no private key to offer.
        SSLSocketFactory ssf = new MySSLSocketFactory(context, keyStore);
        ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        ClientConnectionManager ccm = this.getConnectionManager();
        SchemeRegistry sr = ccm.getSchemeRegistry();
        // Port 0 falls back to 8443; any other value, such as 443, is registered as given.
        if (port != 0)
            sr.register(new Scheme("https", ssf, port));
        else
            sr.register(new Scheme("https", ssf, 8443));

    }


    //----------------------------------------

    public static class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(Context context, KeyStore truststore) throws Exception {
            super(truststore);
            KeyManager[] keyManagers = SSLClient.createKeyManagers(context, truststore);
            // trust only the certificates held in the given store
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            // A null SecureRandom lets the platform choose its default source.
            sslContext.init(keyManagers, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Both overrides route socket creation through this factory's own SSLContext rather
            // than the one the parent built from the trust store.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    private static KeyManager[] createKeyManagers(Context context, KeyStore keyStore) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(
                                    KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, null);
        return kmf.getKeyManagers();
    }

    /**
     * Reads one X.509 certificate from the raw resource and closes the stream whether parsing
     * succeeds or fails; errors are rethrown unchanged.
     */
    private static Certificate getCertificate(Context cx, int res) throws Exception {
        InputStream in = null;
        try {
            in = cx.getResources().openRawResource(res);
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            Certificate cert = certFactory.generateCertificate(in);
            return cert;
        } catch (Exception e) {
            throw e;
        } finally {
            if (null != in) {
                in.close();
            }
        }
    }

    /**
     * Adds the certificate as a trusted entry under alias; an existing trusted entry with that
     * alias is overwritten, while a key entry with that alias makes it throw KeyStoreException.
     */
    private static void setkeyStore(KeyStore keyStore, Certificate certificate, String alias) throws KeyStoreException {
        try {
            keyStore.setCertificateEntry(alias, certificate);
        } catch (KeyStoreException e) {
            throw e;
        }

    }

    //----------------------------------------
    protected static class AliasKeyManager implements X509KeyManager {
        private KeyStore _ks;
        private String _alias;
        private String _password;

        public AliasKeyManager(KeyStore ks, String alias, String password) {
            _ks = ks;
            _alias = alias;
            _password = password;
        }

        public String chooseClientAlias(String[] keyType, Principal[] principals, Socket socket) {
            return _alias;
        }
        public String chooseServerAlias(String s, Principal[] principals, Socket socket) {
            return _alias;
        }

        /**
         * Get the certificate chain for the specified <code>alias</code>. The chain is normally in order
         * of increasing principality, starting with a user's end entity certificate and ending with a root
         * certificate issued by a certificate authority.
         * @see javax.net.ssl.X509KeyManager#getCertificateChain(java.lang.String)
         */
        public X509Certificate[] getCertificateChain(String alias) {
            try {
                // get the certificate chain
                Certificate[] chain = _ks.getCertificateChain(alias);
                // A missing alias is logged and yields null rather than an exception.
                if (chain == null) {
                    throw new FileNotFoundException("no certificate found for alias:" + alias);
                }
                // only allow X509Certificates to be used
                X509Certificate[] x509chain = new X509Certificate[chain.length];
                // arraycopy checks each element's type, so a chain containing a non-X509
                // certificate throws ArrayStoreException, which is caught and yields null.
                System.arraycopy(chain, 0, x509chain, 0, chain.length);
                return x509chain;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public String[] getClientAliases(String s, Principal[] principals) {
            return new String[] {_alias};
        }
        public PrivateKey getPrivateKey(String alias) {
            try {
                // A missing alias makes the store return null; a wrong password or a secret-key
                // entry throws, is logged, and also yields null.
                return (PrivateKey) _ks.getKey(alias, _password == null ? null : _password.toCharArray());
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }
        public String[] getServerAliases(String s, Principal[] principals) {
            return new String[] {_alias};
        }
    }
}
