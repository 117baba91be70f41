/*
 * Models the slave's reply that a switching step failed; the master's connect and disconnect then
 * return false and leave the stored path unchanged.
 */
package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching failure command.
 */
public class Failure implements ICommand {

	@Override
	public String toString() {
		return String.valueOf(SpecialCharacter.SWITCHING) + 
				SpecialCharacter.QUERY + // "?"
				SpecialCharacter.FAILURE + SpecialCharacter.TERM;
	}

}
