package org.belronia.protocol.simplascii.model.transmission;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.ICommand;

/**
 * This class represents a SimplASCII transmission argument command.
 */
public class Argument implements ICommand {

	private final String value;
	
	/**
	 * @param value	Argument value to send.
	 */
	public Argument(String value) {
		this.value = value;
	}
	
	/**
	 * The value is escaped so that an embedded '$' or '#' survives; "x#y" is sent as "$&x##y\n".
	 */
	@Override
	public String toString() {
		return String.valueOf(SpecialCharacter.TRANSMISSION) +
				SpecialCharacter.ARGUMENT + // "&"
				SpecialCharacter.encode(this.value) + SpecialCharacter.TERM;
	}
	
	/**
	 * @return	The argument value of this argument command.
	 */
	public String getValue() {
		return this.value;
	}

}
