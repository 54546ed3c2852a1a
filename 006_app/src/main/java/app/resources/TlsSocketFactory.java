/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext instead of
 * the parent's. The key store goes only to the parent constructor; the context uses default key
 * managers and random source.
 */
package app.resources;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore keyStore) throws
            NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(keyStore);
        // platform default trust managers verify the server certificate chain
        this.sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws
            IOException, UnknownHostException {
        // Wraps an already connected socket in TLS for the given host and port; with autoClose,
        // closing the TLS socket also closes the wrapped one.
        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket for the caller to connect.
        return this.sslContext.getSocketFactory().createSocket();
    }
}
