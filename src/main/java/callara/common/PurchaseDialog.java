package callara.common;

import callara.common.action.ActionDialog;

/**
 * A market's purchase screen: showDialog buys the product for arg and answers cb; close leaves the
 * screen.
 */
public interface PurchaseDialog {
	void showDialog(Object arg, ActionDialog cb);

	void close();
}
