/*
 * Reply that SendMsg2Imac.send parses from JSON; a field missing from the reply stays null.
 */
package kd.imc.bdm.common.message.model;

public class MsgResponse {

	public String errorCode, errorMsg;

	public String getErrorCode() { return errorCode; }

	public String getErrorMsg() { return errorMsg; }
}
