/*
 * Serves loopback clients, each on its own thread; every line goes through the synchronized
 * answer, so the shared counter never hands out a number twice.
 */
package stubs.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the bill-number server that IBCNetClient talks to: one command a line,
 * "rpc generate_bill vendor NAME timeout N", answered "+OK NUMBER" from its own counter, or
 * "-ERR ..." once the numbers it was started with are used up or for any other command.
 * Usage: BillServer PORT FIRST_NUMBER HOW_MANY
 */
public class BillServer extends Thread {

	private final ServerSocket server;
	private long next;
	private long left;

	public BillServer(int port, long first, long count) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		next = first;
		left = count;
		setDaemon(true);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		BillServer s = new BillServer(Integer.parseInt(args[0]), Long.parseLong(args[1]), Long.parseLong(args[2]));
		System.out.println("Bill server stand-in listening on port " + s.getPort());
		s.run();
	}

	synchronized String answer(String line) {
		if (line == null || !line.matches("rpc generate_bill vendor \\S+ timeout \\d+"))
			return "-ERR unknown command";
		if (left <= 0)
			return "-ERR no bill numbers left";
		left--;
		return "+OK " + next++;
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread() {
					public void run() {
						try (Socket c = s;
								BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
								PrintWriter out = new PrintWriter(c.getOutputStream(), true)) {
							String line;
							while ((line = in.readLine()) != null)
								out.println(answer(line));
						} catch (IOException e) {
							// the client went away
						}
					}
				}.start();
			} catch (IOException e) {
				return;
			}
		}
	}
}
