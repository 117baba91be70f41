package org.belronia.protocol.simplascii.model.transmission;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII transmission result command.
 */
public class Result implements ICommand {
	
	private final String identifier;

	/**
	 * Ctor.
	 * @param identifier	Identifier of the result to send.
	 */
	public Result(String identifier) {
		this.identifier = identifier;
	}
	
	@Override
	public String toString() {
		// The identifier "ok" yields "$!ok\n", which transmit returns as "ok" after decoding.
		return String.valueOf(SpecialCharacter.TRANSMISSION) +
				SpecialCharacter.RESULT + // "!"
				this.identifier + SpecialCharacter.TERM;
	}
	
	public String getIdentifier() {
		return this.identifier;
	}

}
