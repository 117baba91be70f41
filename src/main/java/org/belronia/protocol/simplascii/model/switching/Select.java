/*
 * Carries the hop digit the master sends to switch; '0' requests a step back, as in disconnect,
 * and connect refuses it.
 */
package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching select command.
 */
public class Select implements ICommand {

	private final char digit;

	/**
	 * @param digit	The selection digit.
	 */
	public Select(char digit) {
		// Digits only, so the encoded line is always four characters, the length Decoder requires
		// for a select.
		if (digit >= '0' && digit <= '9') {
			this.digit = digit;
		} else {
			throw new IllegalArgumentException("Argument digit must be '0' to '9'");
		}
	}
	
	@Override
	public String toString() {
		return String.valueOf(SpecialCharacter.SWITCHING) + 
				SpecialCharacter.RESULT + // "!"
				this.digit + SpecialCharacter.TERM;
	}

}
