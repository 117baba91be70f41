/*
 * Holds the one-digit reply that Decoder builds from a four-character line such as "#?3" plus
 * newline, which the master's discover method returns.
 */
package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching answer command.
 */
public class Answer implements ICommand {
	
	private final char digit;

	/**
	 * @param digit	The answer digit.
	 */
	public Answer(char digit) {
		// Rejects anything outside '0' to '9', so toString always yields exactly four characters.
		if (digit >= '0' && digit <= '9') {
			this.digit = digit;
		} else {
			throw new IllegalArgumentException("Argument digit must be '0' to '9'");
		}
	}

	@Override
	public String toString() {
		return String.valueOf(SpecialCharacter.SWITCHING) +
				SpecialCharacter.QUERY + // "?"
				this.digit + SpecialCharacter.TERM;
	}
	
	public char getDigit() {
		return this.digit;
	}
}
