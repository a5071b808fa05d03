package callara.common.action;

public interface ActionEx {
	void work(Object arg);
}
