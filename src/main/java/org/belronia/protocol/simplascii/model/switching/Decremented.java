/*
 * Models the slave's reply confirming a step back one level, which makes the master's disconnect
 * drop the last digit of its stored path.
 */
package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching decremented command.
 */
public class Decremented implements ICommand {

	@Override
	public String toString() {
		return String.valueOf(SpecialCharacter.SWITCHING) + 
				SpecialCharacter.QUERY + // "?"
				SpecialCharacter.DECREMENTED + SpecialCharacter.TERM;
	}
	
}
