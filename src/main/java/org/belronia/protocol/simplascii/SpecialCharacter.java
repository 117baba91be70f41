package org.belronia.protocol.simplascii;

/**
 * This class manages special control characters and their meaning. Application data
 * is escaped by doubling every occurrence of '$' and '#'.
 * 
 * For example, "$Hello$" is sent as "$$Hello$$".
 */
public class SpecialCharacter {

	///< switching command
	public static final char SWITCHING = '#';
	///< translation command
	public static final char TRANSMISSION = '$';
	///< query on switching level
	public static final char QUERY = '?';
	///< result on switching level
	public static final char RESULT = '!';
	///< argument for a transmission instruction
	public static final char ARGUMENT = '&';
	
	///< the terminating newline character
	public static final char TERM = '\n';
	
	///< reply on successful increment level
	public static final char INCREMENTED = '+';
	///< reply on successful decrement level
	public static final char DECREMENTED = '-';
	///< reply on failure switching to a next slave instance
	public static final char FAILURE = '%';

	
	/**
	 * Escapes the specified data.
	 * @param data	Data to escape.
	 * @return		Escaped data (String).
	 */
	public static String encode(String data) {
		// Each '$' and '#' is doubled, so escaped data never holds a lone marker; for example
		// "a$#b" becomes "a$$##b".
		return data.
				replace("$", "$$").
				replace("#", "##");
	}
	
	/**
	 * De-escapes the specified data.
	 * @param data	Data to de-escape.
	 * @return		De-escaped data (String).
	 */
	public static String decode(String data) {
		// Reverses encode by halving doubled markers, so "a$$##b" gives back "a$#b".
		return data.
				replace("$$", "$").
				replace("##", "#");
	}
	
}
