/*
 * Starts a loopback HTTP server on construction; every method and path get the same check, since
 * only the headers are read.
 */
package stubs.web;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the logon authority that AuthorityTokenManager asks: a HEAD request carrying the
 * headers IBCToken and IBCRequestor gets 200 with a PublicID header for the requestors it was
 * started with, and 401 for anyone else or a missing token.
 * Usage: AuthorityServer PORT REQUESTOR=PUBLIC_ID...
 */
public class AuthorityServer {

	private final HttpServer server;

	public AuthorityServer(int port, final Map<String, String> requestors) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			String token = ex.getRequestHeaders().getFirst("IBCToken");
			String id = requestors.get(ex.getRequestHeaders().getFirst("IBCRequestor"));
			if (token != null && !token.isEmpty() && id != null) {
				ex.getResponseHeaders().set("PublicID", id);
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(401, -1);
			}
			ex.close();
		});
		server.start();
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/authority";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> requestors = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++)
			requestors.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		System.out.println("Logon authority stand-in at " + new AuthorityServer(Integer.parseInt(args[0]), requestors).getURL());
	}
}
