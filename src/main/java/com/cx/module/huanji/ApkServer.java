/*
 * Serves one APK file through a minimal HTTP responder. The constructor binds the socket and
 * starts an accept thread, each client gets its own thread, and close ends the accept loop by
 * closing the server socket. Request headers are read and thrown away, so every request gets the
 * whole file, whatever its method or path.
 */
package com.cx.module.huanji;

import com.cx.tools.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** 邀请装机：用 HTTP 把本机安装的 APK 提供给连上热点的手机，任何路径都回这个文件。 */
final class ApkServer implements Runnable {
	private static final String TAG = "ApkServer";
	private final ServerSocket socket;
	private final File apk;

	/** 端口被占用时改用任意空闲端口 */
	ApkServer(File apk, int port) throws IOException {
		this.apk = apk;
		ServerSocket s;
		try {
			s = new ServerSocket(port);
		} catch (IOException e) {
			// Port 0 lets the system pick any free port, and getPort reports which one it was.
			s = new ServerSocket(0);
		}
		socket = s;
		// The accept thread starts inside the constructor, so connections are taken before the
		// caller even holds the object.
		new Thread(this, TAG).start();
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			Logger.warn(TAG, "close: ", e);
		}
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(() -> serve(client), TAG).start();
			} catch (IOException e) {
				// close makes accept throw, and that is what ends this loop.
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client; InputStream in = new FileInputStream(apk)) {
			// ISO-8859-1 maps each byte to one character, so the header bytes are read and written
			// unchanged.
			BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
			// Reads up to the blank line that ends the headers, or to the end of the stream,
			// without parsing anything.
			for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine())
				;
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\n"
					+ "Content-Disposition: attachment; filename=\"huanji.apk\"\r\nContent-Length: " + apk.length()
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			byte[] buffer = new byte[64 * 1024];
			// Copies in 64 KiB chunks until read returns -1. The client reads exactly
			// Content-Length bytes and then the connection closes.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			out.flush();
		} catch (IOException e) {
			Logger.warn(TAG, "serve: ", e);
		}
	}
}
