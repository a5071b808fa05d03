/*
 * A single dispose method for objects that release what they hold.
 */
package callara.common;

public interface Disposable {
	void dispose();
}
