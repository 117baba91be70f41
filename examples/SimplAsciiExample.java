/*
 * Drives a SimplASCII slave with SimplAsciiMaster over a TCP connection, such as the stand-in in
 * stubs/, and prints each answer. Run it with the compiled classes on the class path:
 *   java -cp target/classes examples/SimplAsciiExample.java 127.0.0.1 64020
 */
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.belronia.protocol.simplascii.SimplAsciiMaster;

public class SimplAsciiExample {

	public static void main(String[] args) throws IOException {
		try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
			SimplAsciiMaster master = new SimplAsciiMaster(socket.getInputStream(), socket.getOutputStream());
			System.out.println("discover: " + master.discover());
			System.out.println("connect 2: " + master.connect('2'));
			System.out.println("connect 3: " + master.connect('3'));
			System.out.println("connect 7: " + master.connect('7'));

			List<String> arguments = new ArrayList<>(List.of("a$b", "c#d"));
			String result = master.transmit("echo", arguments);
			System.out.println("transmit echo: arguments " + arguments + ", result " + result);

			System.out.println("disconnect: " + master.disconnect());
			System.out.println("discover: " + master.discover());
			master.reset();
			System.out.println("reset, then discover: " + master.discover());
		}
	}
}
