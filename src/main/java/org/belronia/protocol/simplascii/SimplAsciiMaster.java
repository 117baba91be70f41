package org.belronia.protocol.simplascii;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.belronia.protocol.simplascii.model.Decoder;
import org.belronia.protocol.simplascii.model.ICommand;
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
 * This is a simple SimplASCII master implementation for the switching protocol.
 */
public class SimplAsciiMaster {

	/**
	 * Both streams are wrapped once with US-ASCII encoding, and every public method holds the
	 * instance lock, so a request and its reply lines are never interleaved.
	 */
	private final BufferedReader input;
	private final BufferedWriter output;
	/**
	 * Digits of the hops selected so far, in order: connect appends one, disconnect removes the
	 * last, and reset or a Select reply empties it.
	 */
	private String switchState;
	
	/**
	 * @param in	Input stream that used to receive data from the SimplASCII slave.
	 * @param out	Output stream that is used to send data to the SimplASCII slave.
	 * @throws IOException 
	 */
	public SimplAsciiMaster(InputStream in, OutputStream out) throws IOException {
		this.switchState = "";
		
		// Checked before wrapping, so a null stream fails with this message rather than inside the
		// reader or writer.
		if (in == null || out == null) {
			throw new IllegalArgumentException("Neither input nor output stream may be null.");
		}
		
		this.input = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
		this.output = new BufferedWriter(new OutputStreamWriter(out, "US-ASCII"));
	}
	
	/**
	 * Sends the specified instruction and arguments to the SimplASCII slave.
	 * @param instruction	The instruction to send.
	 * @param arguments		The arguments of the instruction (list).
	 * @return				The result (identifier).
	 * @throws IOException
	 */
	public final synchronized String transmit(String instruction, List<String> arguments) throws IOException {
		//
		// write instruction to output
		//
		for (String arg : arguments) {
			// send the arguments first
			Argument argument = new Argument(arg);
			this.output.write(argument.toString());
		}
		// The caller's list is emptied here and then refilled with the argument lines of the
		// reply, so it serves as both input and output and must be mutable.
		arguments.clear();
		
		// send the instruction at last
		Instruction instr = new Instruction(instruction);
		this.output.write(instr.toString());
		// Flushed before reading, otherwise the buffered request may never reach the slave while
		// readLine waits for its reply.
		this.output.flush();
		
		//
		// read result from input
		//
		String resultString = this.input.readLine();	
		// Argument lines may come before the Result; the loop ends only on a Result, an unexpected
		// command or end of stream.
		while (true) {
			if (resultString != null) {
				// readLine strips the newline, so it is appended again because the decoder only
				// accepts terminated lines.
				ICommand cmd = Decoder.decode(resultString + SpecialCharacter.TERM);
				if (cmd instanceof Argument) {
					arguments.add(((Argument) cmd).getValue());
					resultString = this.input.readLine();
					continue;
				} else if (cmd instanceof Result) {
					return ((Result) cmd).getIdentifier();
				} else {
					// unexpected command
					throw new IllegalArgumentException("Unexpected reply command: " + cmd.toString());
				}
		
			} else {
				// reading the result failed
				throw new IOException("Unexpected end of stream.");
			}
		}
	}
	
	/**
	 * Unlocks and resets the SimplASCII slave.
	 */
	public final synchronized void reset() throws IOException {
		Clear command = new Clear();
		this.output.write(command.toString());
		this.output.flush();
		
		// immediately remembers state change
		this.switchState = "";
	}
	
	/**
	 * Connects to a next hop identified by the digit.
	 * @param hop	The digit identifying the next hop.
	 * @return	<code>true</code>, if connecting was possible, <code>false</code> otherwise.
	 */
	public final synchronized boolean connect(char hop) throws IOException {
		// '0' asks the slave to step back (see disconnect), so it cannot name a hop.
		if (hop == '0') {
			throw new IllegalArgumentException("Illegal switch address 0.");
		}
		
		Select command = new Select(hop);
		this.output.write(command.toString());
		this.output.flush();
		
		// At end of stream readLine gives null, which becomes the text "null" and is rejected by
		// the decoder with an IllegalArgumentException.
		String receivedLine = this.input.readLine();
		ICommand reply = Decoder.decode(receivedLine + SpecialCharacter.TERM);
		
		if (reply instanceof Incremented) {
			// remembers the switch state change 
			this.switchState += hop;
			
			return true;
			
		} else if (reply instanceof Failure) {
			return false;
			
		} else {
			throw new IllegalArgumentException("Unexpected reply command: " + reply.toString());
		}	
	}
	
	/**
	 * Steps back to the previous hop.
	 * @return	<code>true</code>, if step back was possible, <code>false</code> otherwise.
	 */
	public final synchronized boolean disconnect() throws IOException {
		// Selecting '0' asks the slave to step back one hop.
		Select command = new Select('0');
		this.output.write(command.toString());
		this.output.flush();
		
		String receivedLine = this.input.readLine();
		ICommand reply = Decoder.decode(receivedLine + SpecialCharacter.TERM);
		
		if (reply instanceof Decremented) {
			// remembers the switch state change
			this.switchState = this.switchState.substring(0, this.switchState.length() - 1);
			
			return true;
			
		} else if (reply instanceof Select) {
			// slave replied with a select command, so the switch state is reset
			this.switchState = "";
			
			return true;
			
		} else if (reply instanceof Failure) {
			return false;
			
		} else {
			throw new IllegalArgumentException("Unexpected reply command: " + reply.toString());
		}
	}
	
	/**
	 * Discovers the current digit of the SimplASCII slave instance.
	 * @return	The current digit of the slave instance.
	 */
	public synchronized char discover() throws IOException {
		Query command = new Query();
		this.output.write(command.toString());
		this.output.flush();
		
		String receivedLine = this.input.readLine();
		ICommand reply = Decoder.decode(receivedLine + SpecialCharacter.TERM);
	
		// Only an Answer is accepted; its constructor already limits the digit to '0' to '9'.
		if (reply instanceof Answer) {
			return ((Answer) reply).getDigit();
			
		} else {
			throw new IllegalArgumentException("Unexpected reply command: " + reply.toString());
		}
	}
	
}
