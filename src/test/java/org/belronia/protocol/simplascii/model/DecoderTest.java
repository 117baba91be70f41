/*
 * Tests that Decoder maps each kind of SimplASCII line to its model class, refuses malformed
 * lines, and that escaping '$' and '#' by doubling them round-trips.
 */
package org.belronia.protocol.simplascii.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.switching.Answer;
import org.belronia.protocol.simplascii.model.switching.Clear;
import org.belronia.protocol.simplascii.model.switching.Decremented;
import org.belronia.protocol.simplascii.model.switching.Failure;
import org.belronia.protocol.simplascii.model.switching.Incremented;
import org.belronia.protocol.simplascii.model.switching.Query;
import org.belronia.protocol.simplascii.model.switching.Select;
import org.belronia.protocol.simplascii.model.transmission.Argument;
import org.belronia.protocol.simplascii.model.transmission.Instruction;
import org.belronia.protocol.simplascii.model.transmission.Result;
import org.junit.Test;

public class DecoderTest {

	@Test
	public void decodesEachKindOfLine() {
		assertTrue(Decoder.decode("#?\n") instanceof Query);
		assertEquals('4', ((Answer) Decoder.decode("#?4\n")).getDigit());
		assertTrue(Decoder.decode("#!\n") instanceof Clear);
		// toString rebuilds the whole line, including its line end.
		assertEquals("#!5\n", Decoder.decode("#!5\n").toString());
		assertTrue(Decoder.decode("#!5\n") instanceof Select);
		assertTrue(Decoder.decode("#!+\n") instanceof Incremented);
		assertTrue(Decoder.decode("#!-\n") instanceof Decremented);
		assertTrue(Decoder.decode("#!%\n") instanceof Failure);
		assertEquals("$?go\n", Decoder.decode("$?go\n").toString());
		assertTrue(Decoder.decode("$?go\n") instanceof Instruction);
		assertEquals("ok", ((Result) Decoder.decode("$!ok\n")).getIdentifier());
		// The decoded value has the doubling undone: "a$$b" becomes "a$b".
		assertEquals("a$b", ((Argument) Decoder.decode("$&a$$b\n")).getValue());
	}

	@Test
	public void refusesShortUnterminatedUnknownAndEmptyLines() {
		// In order: too short, no line end, unknown first character, a result with an empty
		// identifier, and an answer whose digit is not a digit.
		for (String line : new String[] { "#\n", "#?4", "x?4\n", "$!\n", "#?x\n" }) {
			assertThrows(line, IllegalArgumentException.class, () -> Decoder.decode(line));
		}
	}

	@Test
	public void escapingRoundTrips() {
		String data = "$a#b$$##";

		// Each '$' and '#' is doubled, so the 8 characters become 14.
		assertEquals("$$a##b$$$$####", SpecialCharacter.encode(data));
		assertEquals(data, SpecialCharacter.decode(SpecialCharacter.encode(data)));
		// An Argument's line, once decoded, gives back the original value.
		assertEquals(data, ((Argument) Decoder.decode(new Argument(data).toString())).getValue());
	}
}
