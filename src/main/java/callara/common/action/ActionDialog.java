package callara.common.action;

public interface ActionDialog {
	void onReturn(Object arg, boolean isPaid);
}
