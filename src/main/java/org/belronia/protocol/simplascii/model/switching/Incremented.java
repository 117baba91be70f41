/*
 * Models the slave's reply confirming a step to the next hop, on which the master's connect
 * appends that hop digit to its stored path.
 */
package org.belronia.protocol.simplascii.model.switching;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII switching incremented command.
 */
public class Incremented implements ICommand {

	@Override
	public String toString() {
		return String.valueOf(SpecialCharacter.SWITCHING) + 
				SpecialCharacter.QUERY + // "?"
				SpecialCharacter.INCREMENTED + SpecialCharacter.TERM;
	}
	
}
