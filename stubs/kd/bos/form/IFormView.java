// Host platform stand-in.
package kd.bos.form;

/**
 * Declares only showConfirm, unlike the platform's IFormView, which declares many more view
 * operations.
 */
public interface IFormView {
	void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);
}
