/*
 * Stand-in for a SimplASCII slave, the switching device outside this project that
 * SimplAsciiMaster drives. It is not that device: a small program that serves one master on
 * 127.0.0.1 at the port given on its command line, over a small switch tree (hops 1 to 3 on each
 * instance, at most three deep), and ends when the master closes the connection. An instruction
 * is answered with its arguments in reverse order and a result that names the instruction, the
 * number of its arguments and the hops selected.
 *
 * Run it with the compiled classes on the class path:
 *   java -cp target/classes stubs/SimplAsciiSlave.java 64020
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.transmission.Argument;

public class SimplAsciiSlave {

	///< the highest hop that exists on each instance
	private static final char LAST_HOP = '3';
	///< how many hops deep the switch tree goes
	private static final int DEPTH = 3;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
				Socket connection = server.accept()) {
			System.out.println("SimplASCII slave stand-in serving " + connection.getRemoteSocketAddress());
			serve(new BufferedReader(new InputStreamReader(connection.getInputStream(), "US-ASCII")),
					new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "US-ASCII")));
		}
	}

	/**
	 * Answers each line of the master until it closes the connection.
	 */
	private static void serve(BufferedReader in, BufferedWriter out) throws IOException {
		// the hops selected from the root, in order
		StringBuilder path = new StringBuilder();
		List<String> arguments = new ArrayList<>();
		String line;
		while ((line = in.readLine()) != null) {
			if (line.equals("#?")) {
				// query: the digit of this instance, 0 at the root
				out.write("#?" + (path.length() == 0 ? '0' : path.charAt(path.length() - 1)) + "\n");
			} else if (line.equals("#!")) {
				// clear: back to the root, no reply
				path.setLength(0);
			} else if (line.equals("#!0")) {
				// step back
				if (path.length() == 0) {
					out.write("#!%\n");
				} else {
					path.setLength(path.length() - 1);
					out.write("#!-\n");
				}
			} else if (line.matches("#![1-9]")) {
				// select a next hop
				char hop = line.charAt(2);
				if (hop <= LAST_HOP && path.length() < DEPTH) {
					path.append(hop);
					out.write("#!+\n");
				} else {
					out.write("#!%\n");
				}
			} else if (line.startsWith("$&")) {
				arguments.add(SpecialCharacter.decode(line.substring(2)));
			} else if (line.startsWith("$?")) {
				Collections.reverse(arguments);
				for (String argument : arguments) {
					out.write(new Argument(argument).toString());
				}
				String result = line.substring(2) + " with " + arguments.size() + " arguments at /" + path;
				out.write("$!" + SpecialCharacter.encode(result) + "\n");
				arguments.clear();
			} else {
				System.err.println("Unknown line: " + line);
			}
			out.flush();
		}
	}
}
