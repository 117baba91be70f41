/*
 * Models the clear command that the master's reset writes before emptying its stored switch path.
 */
package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching clear command.
 */
public class Clear implements ICommand {

	@Override
	public String toString() {
		// Three characters, the shortest line Decoder accepts.
		return String.valueOf(SpecialCharacter.SWITCHING) + 
				SpecialCharacter.RESULT + // "!"
				SpecialCharacter.TERM;
	}

}
