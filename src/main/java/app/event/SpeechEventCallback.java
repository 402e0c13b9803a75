/*
 * Callback for one event given as name, parameter string and a byte range of data, offset and
 * length.
 */
package app.event;

public interface SpeechEventCallback {
	public void onEvent(String event, String params, byte[] data, int offset, int length);
}
