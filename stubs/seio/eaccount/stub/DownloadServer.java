// Stand-in for the vendor's download server (/Products/FileDownload/... on www.ledger.example and
// www.update-server.example, which stubs/hosts maps to 127.0.0.1): plain HTTP on 127.0.0.1:80 that
// serves the files of one folder by the URL's path, with their Content-Length, and 404 for a file
// that it does not hold. Whoever starts it fills the folder.
package seio.eaccount.stub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DownloadServer {
	// The folder served: the URL /a/b.apk is the file <folder>/a/b.apk.
	public static volatile File folder = new File("target/downloads").getAbsoluteFile();

	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:80", e);
		}
		server.createContext("/", DownloadServer::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		File file = new File(folder, ex.getRequestURI().getPath());
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}
}
