/*
 * Declares string constants for two entity keys used by this module.
 */
package kd.imc.invsm.common.constant;

public class InvsmConstant {

	public static final String INVSM_INVOICE_CHECK="invsm_invoice_check";

	public static final String INVSM_APP_ACCESS_CONFIG = "invsm_app_access_config";

}
