/*
 * Unchecked error for a failed or refused cloud call, with or without the underlying cause.
 */
package kd.imc.bdm.common.message.exception;

public class MsgException extends RuntimeException {

	public MsgException(String message) { super(message); }

	public MsgException(Throwable cause, String message) { super(message, cause); }
}
