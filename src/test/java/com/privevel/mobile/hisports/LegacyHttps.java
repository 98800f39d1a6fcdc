package com.privevel.mobile.hisports;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * The host's part: Robolectric takes org.apache.http.conn.ssl.SSLSocketFactory from android-all (the old
 * class Android's framework keeps), which httpclient 4.5's DefaultHttpClient cannot use, so its https calls
 * failed. This shadow gives DefaultHttpClient's default schemes an https scheme on the JVM's own TLS
 * sockets (which trust the stand-in's certificate); named in robolectric.properties with its package.
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory")
public class LegacyHttps {

	@Implementation
	protected static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new Tls()));
		return registry;
	}

	static class Tls implements SchemeLayeredSocketFactory {
		private final SSLSocketFactory tls = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException {
			Socket plain = socket != null ? socket : new Socket();
			if (local != null) {
				plain.bind(local);
			}
			plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
		}

		@Override
		public boolean isSecure(Socket socket) {
			return true;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
			return tls.createSocket(socket, host, port, true);
		}
	}
}
