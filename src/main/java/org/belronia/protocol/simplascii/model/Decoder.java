package org.belronia.protocol.simplascii.model;

import org.belronia.protocol.simplascii.SpecialCharacter;
import org.belronia.protocol.simplascii.model.switching.Answer;
import org.belronia.protocol.simplascii.model.switching.Clear;
import org.belronia.protocol.simplascii.model.switching.Decremented;
import org.belronia.protocol.simplascii.model.switching.Failure;
import org.belronia.protocol.simplascii.model.switching.Incremented;
import org.belronia.protocol.simplascii.model.switching.Query;
import org.belronia.protocol.simplascii.model.switching.Select;
import org.belronia.protocol.simplascii.model.transmission.Argument;
import org.belronia.protocol.simplascii.model.transmission.Instruction;
import org.belronia.protocol.simplascii.model.transmission.Result;

/**
 * Provides decoding functionality such as decoding commands that are send through the SimplASCII protocol.
 */
public final class Decoder {
	
	/**
	 * Decodes the given data to a SimplASCII command.
	 * @param dataLine	The data to decode as string.
	 * @return	The decoded object (SimplASCII command).
	 */
	public static ICommand decode(String dataLine) {
		// Three characters is the shortest valid line, such as "#?\n" for a query; shorter input
		// is rejected before any index is read.
		if (dataLine.length() < 3) {
			throw new IllegalArgumentException("[SimplASCII] decoder: data shorter than 3 characters.");
		} else if (dataLine.charAt(dataLine.length() -1) != SpecialCharacter.TERM) {
			throw new IllegalArgumentException("[SimplASCII] decoder: data is not properly terminated.");
		}

		// Only the first character chooses between switching ('#') and transmission ('$') lines.
		byte firstByte = (byte) dataLine.charAt(0);
		
		if (firstByte == SpecialCharacter.SWITCHING) {
			// switching command
			return decodeSwitchingCommand(dataLine);
		
		} else if (firstByte == SpecialCharacter.TRANSMISSION) {
			// transmission command
			return decodeTransmissionCommand(dataLine);
		
		} else {
			throw new IllegalArgumentException("[SimplASCII] decoder: unknown start of data: " + firstByte);
		}
	}
	
	/**
	 * Decodes the specified line to a SimplASCII transmission command.
	 * @param dataLine	Data line to decode.
	 * @return	The decoded transmission command.
	 */
	private static ICommand decodeTransmissionCommand(String dataLine) {
		byte secondByte = (byte) dataLine.charAt(1);
		
		// A transmission line needs at least one payload character between the two-character
		// prefix and the terminator; for "$!ok\n" the payload is "ok".
		if (dataLine.length() > 3) {
			// The payload is unescaped here, so "$&a$$b\n" yields the argument "a$b".
			String payload = SpecialCharacter.decode(dataLine.substring(2, dataLine.length() - 1));
			
			if (secondByte == SpecialCharacter.QUERY) {
				return new Instruction(payload);
			
			} else if (secondByte == SpecialCharacter.RESULT) {
				return new Result(payload);
			
			} else if (secondByte == SpecialCharacter.ARGUMENT) {
				return new Argument(payload);
			}
		}
	
		// Reached for an unknown second character and also for a line with an empty payload.
		throw new IllegalArgumentException("[SimplASCII] decoder: unknown transmission command: " + dataLine);
	}
	
	/**
	 * Decodes the specified line to a SimplASCII switching command.
	 * @param dataLine	Data line to decode.
	 * @return	The decoded switching command.
	 */
	private static ICommand decodeSwitchingCommand(String dataLine) {
		// The length is at least 3, so the third character always exists; on a three-character
		// line it is the terminator.
		char secondChar = dataLine.charAt(1);
		char thirdChar = dataLine.charAt(2);
		
		if (secondChar == SpecialCharacter.QUERY) {
			if (thirdChar == SpecialCharacter.TERM) {
				// query
				return new Query();
			} else if ((dataLine.length() == 4) && (thirdChar >= '0') && (thirdChar <= '9')) {
				// answer digit to query
				return new Answer(thirdChar);
			}
			
		} else if (secondChar == SpecialCharacter.RESULT) {
			if (thirdChar == SpecialCharacter.TERM) {
				// clear result
				return new Clear();
			} else if (dataLine.length() == 4) {
				// A length of 4 means exactly one character before the terminator; for example
				// "#!3\n" selects 3.
				if (thirdChar >= '0' && thirdChar <= '9') {
					// select result
					return new Select(thirdChar);
				} else if (thirdChar == SpecialCharacter.INCREMENTED) {
					// increment switching state result
					return new Incremented();
				} else if (thirdChar == SpecialCharacter.DECREMENTED) {
					// decremented switching state result
					return new Decremented();
				} else if (thirdChar == SpecialCharacter.FAILURE) {
					// failure result
					return new Failure();
				}
			}
		} 
		
		throw new IllegalArgumentException("[SimplASCII] decoder: unknown switching command: " + dataLine);
	}
}
