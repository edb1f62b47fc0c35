/*
 * Shows a yes/no confirmation on the plug-in's view, tagged with callBackId and the plug-in for
 * the answer; a plug-in without a view throws NullPointerException.
 */
package kd.imc.bdm.common.util;

import kd.bos.form.*;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ViewUtil {
	public static void openNormalConfirm(AbstractFormPlugin that, String message, String callBackId) {
		that.getView().showConfirm(message, MessageBoxOptions.YesNo, new ConfirmCallBackListener(callBackId, that));
	}
}
