/*
 * Request body that SendMsg2Imac.send turns into JSON; the setters and the public fields set the
 * same three values, and reqData may be any object fastjson can serialise.
 */
package kd.imc.bdm.common.message.model;

public class MsgRequest {

	public String identifytype, msgType;

	public Object reqData;

	public void setIdentifytype(String identifytype) { this.identifytype = identifytype; }

	public void setMsgType(String msgType) { this.msgType = msgType; }

	public void setReqData(Object reqData) { this.reqData = reqData; }
}
