// Stand-in for the wallpaper web service and its file repository: a small JDK HTTP server over a
// data folder. The app reaches it through the JVM's http.proxyHost / http.proxyPort settings.
// Run: java stubs/server/example/WallpaperServer.java stubs/data 8080
package example;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class WallpaperServer {

	/**
	 * The rest of the path is "<hash>/<type>", for example
	 * "/webservices/getXmlName/0001/wallpaper".
	 */
	private static final String XML_NAME = "/webservices/getXmlName/";
	/**
	 * The rest of the path is read relative to the data folder, so
	 * "/repository/files/wallpaper/0002.xml" serves folder/wallpaper/0002.xml.
	 */
	private static final String FILES = "/repository/files/";

	/** Starts the server on 127.0.0.1 (port 0 picks a free one); read the port from getAddress(). */
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// A single handler takes every path and routes by prefix, answering 200 with the body or
		// 404 with "Not found".
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			byte[] body;
			if (path.startsWith(XML_NAME)) {
				String[] hashAndType = path.substring(XML_NAME.length()).split("/");
				// The reply is JSON of the form {"fileName": ...}; an empty fileName means no file
				// sorts after the given hash.
				body = ("{\"fileName\":\"" + nextXmlName(folder, hashAndType[0], hashAndType[1]) + "\"}")
						.getBytes(StandardCharsets.UTF_8);
			} else {
				// A path without the files prefix maps to the folder itself, which is not a file,
				// so it gets 404.
				File file = new File(folder, path.startsWith(FILES) ? path.substring(FILES.length()) : "");
				if (path.startsWith(FILES) && file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = "Not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			// The declared length is the exact body size, and closing the stream ends the
			// exchange.
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return server;
	}

	/** "/type/name.xml" of the first file of folder/type whose name sorts after hash, else "". */
	static String nextXmlName(File folder, String hash, String type) {
		// list() gives null when folder/type is missing or is not a directory; that case answers
		// "", the same as finding no match.
		String[] names = new File(folder, type).list();
		if (names == null) {
			return "";
		}
		// After sorting, the first match is the smallest name above the hash. For example, with
		// 0001.xml and 0002.xml and hash "0001", the result is "/wallpaper/0002.xml". Names
		// compare as strings, so "10" sorts before "9".
		Arrays.sort(names);
		for (String name : names) {
			if (name.endsWith(".xml") && name.substring(0, name.length() - 4).compareTo(hash) > 0) {
				return "/" + type + "/" + name;
			}
		}
		return "";
	}

	public static void main(String[] args) throws IOException {
		// args[0] is the data folder and args[1] the port; with port 0 the printed line shows the
		// port that was actually picked.
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Wallpaper service stand-in on 127.0.0.1:" + server.getAddress().getPort()
				+ "; start the JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ server.getAddress().getPort());
	}
}
