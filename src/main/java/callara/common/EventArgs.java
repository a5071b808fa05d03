/*
 * Lets a scene report back to the caller whether it consumed an event.
 */
package callara.common;

/**
 * Handed to a scene with an event; the scene sets isHandled when it consumed the event.
 */
public class EventArgs {
	public boolean isHandled = false;
}
