package com.teldarel.sportscubelibrary.exception;

/**
 * This exception is thrown if any error occurred in Sports Cube API lib.
 * 
 */
public class SportsCubeApiException extends Exception
{
	private static final long serialVersionUID = -1826884230072235480L;

	private String            message;
	private Code              code;

	/**
	 * The message is kept in this class, not passed to the superclass, so getMessage must be
	 * overridden to return it.
	 */
	public SportsCubeApiException(String message, Code code)
	{
		this.message = message;
		this.code = code;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	public Code getCode()
	{
		return code;
	}

	/**
	 * Callers tell failure kinds apart by this code rather than by the message text.
	 */
	@SuppressWarnings("javadoc")
	public enum Code {
		CODE_INVALID_JSON,
		CODE_CONNECTION_PROBLEM,
		CODE_INTERNAL_PROBLEM,
		CODE_INVALID_VALUE
	}
}
