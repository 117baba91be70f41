/*
 * Tests the SimplASCII master against canned slave replies. The master reads replies from an
 * in-memory input stream and writes to an in-memory output stream, which sent() reads back as
 * ASCII. Switching lines start with '#' and transmission lines with '$', and a '$' or '#' inside
 * data is doubled.
 */
package org.belronia.protocol.simplascii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SimplAsciiMasterTest {

	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

	/**
	 * A master whose slave answers with the given lines.
	 */
	private SimplAsciiMaster master(String replies) throws IOException {
		// All replies are queued up front, and each call consumes the next ones in order.
		return new SimplAsciiMaster(new ByteArrayInputStream(replies.getBytes(StandardCharsets.US_ASCII)), this.sent);
	}

	private String sent() {
		return new String(this.sent.toByteArray(), StandardCharsets.US_ASCII);
	}

	@Test
	public void transmitSendsArgumentsThenInstructionAndReturnsTheReply() throws IOException {
		List<String> arguments = new ArrayList<>(Arrays.asList("a$b", "c"));
		// The master sends each argument, then the instruction. The slave's reply arguments "d#e"
		// and "f" replace the list's contents with the doubling undone, and "done" comes from the
		// result line.
		assertEquals("done", master("$&d##e\n$&f\n$!done\n").transmit("run", arguments));

		assertEquals("$&a$$b\n$&c\n$?run\n", sent());
		assertEquals(Arrays.asList("d#e", "f"), arguments);
	}

	@Test
	public void connectAndDisconnectFollowTheSlavesReplies() throws IOException {
		// Replies in call order: '+' makes connect('2') true, '%' makes connect('7') false, '-'
		// makes disconnect true, '%' makes it false.
		SimplAsciiMaster master = master("#!+\n#!%\n#!-\n#!%\n");

		assertTrue(master.connect('2'));
		assertFalse(master.connect('7'));
		assertTrue(master.disconnect());
		assertFalse(master.disconnect());
		// Every disconnect is sent as hop 0.
		assertEquals("#!2\n#!7\n#!0\n#!0\n", sent());
	}

	@Test
	public void resetReachesTheSlaveAtOnce() throws IOException {
		// Reset reads no reply, so an empty stream is enough.
		master("").reset();

		assertEquals("#!\n", sent());
	}

	@Test
	public void discoverReturnsTheDigitOfTheSlaveInstance() throws IOException {
		assertEquals('3', master("#?3\n").discover());
		assertEquals("#?\n", sent());
	}

	@Test
	public void masterRefusesHopZeroAnUnexpectedReplyAndTheEndOfTheStream() throws IOException {
		// Hop '0' is refused as an argument, a '+' reply is refused for discover, and a stream
		// that ends after an argument without a result line raises IOException.
		assertThrows(IllegalArgumentException.class, () -> master("").connect('0'));
		assertThrows(IllegalArgumentException.class, () -> master("#!+\n").discover());
		assertThrows(IOException.class, () -> master("$&a\n").transmit("run", new ArrayList<>()));
	}
}
