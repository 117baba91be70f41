package org.belronia.protocol.simplascii.model;

/**
 * A SimplASCII command is one of the switching commands or translation/transmission commands,
 * and can always be transformed into a string representation.
 */
public interface ICommand {

}
