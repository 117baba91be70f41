package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching query command.
 */
public class Query implements ICommand {

	@Override
	public String toString() {
		// Produces "#?\n", the shortest line the decoder accepts.
		return String.valueOf(SpecialCharacter.SWITCHING) + 
				SpecialCharacter.QUERY + SpecialCharacter.TERM;
	}
	
}
