package org.belronia.protocol.simplascii.model.transmission;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII transmission instruction command.
 */
public class Instruction implements ICommand {

	private final String identifier;
	
	/**
	 * Ctor.
	 * @param identifier	Identifier of the instruction to send.
	 */
	public Instruction(String identifier) {
		this.identifier = identifier;
	}
	
	@Override
	public String toString() {
		// The identifier "go" gives "$?go\n"; an empty identifier gives a three-character line
		// that the decoder rejects.
		return String.valueOf(SpecialCharacter.TRANSMISSION) +
				SpecialCharacter.QUERY + // "?"
				this.identifier + SpecialCharacter.TERM;
	}
	
}
