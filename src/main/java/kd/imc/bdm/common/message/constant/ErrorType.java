/*
 * Result codes that cloud replies are compared with; SUCCESS is the only code IsmcToken.login
 * accepts.
 */
package kd.imc.bdm.common.message.constant;

public enum ErrorType {

	SUCCESS("0000");

	private final String code;

	ErrorType(String code) { this.code = code; }

	public String getCode() { return code; }
}
