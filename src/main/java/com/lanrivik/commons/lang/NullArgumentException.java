/*
 * Signals a null argument with the message 'name must not be null.', using 'Argument' when no name
 * is given.
 */
package com.lanrivik.commons.lang;

public class NullArgumentException extends IllegalArgumentException {

	private static final long serialVersionUID = 1174360235354917591L;

	public NullArgumentException(String argName) {
		super((argName == null ? "Argument" : argName) + " must not be null.");
	}
}
