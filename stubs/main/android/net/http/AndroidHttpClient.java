// Stand-in for android.net.http.AndroidHttpClient (removed from Android in API 23): an HTTP client
// with the given User-Agent over the served Apache httpclient 4.5. Its connection manager is set
// here because the platform's own org.apache.http.conn.ssl classes (android-all) clash with
// httpclient's SSLConnectionSocketFactory; https goes through the platform SSL socket factory.
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class AndroidHttpClient {
	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new TlsSocketFactory())
				.build());
		// Nothing here refuses a request made on the main thread or turns redirects off, unlike
		// Android's AndroidHttpClient, whose client throws for requests sent from the main
		// looper's thread and does not follow redirects.
		client = HttpClientBuilder.create().setUserAgent(userAgent).setConnectionManager(cm).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return client.execute(request, context);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException ignored) {
		}
	}

	/** TLS over the platform's default SSLSocketFactory, with httpclient's host name check. */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket s = sock != null ? sock : createSocket(context);
			if (localAddress != null) s.bind(localAddress);
			s.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(s, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!new DefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLException("host name does not match the certificate: " + target);
			}
			return ssl;
		}
	}
}
