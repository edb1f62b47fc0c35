// Host platform stand-in.
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

public class ConfirmCallBackListener {

	private final String callBackId;

	/**
	 * The plug-in is ignored here, so the listener carries only the callback id.
	 */
	public ConfirmCallBackListener(String callBackId, AbstractFormPlugin plugin) { this.callBackId = callBackId; }

	public String getCallBackId() { return callBackId; }
}
