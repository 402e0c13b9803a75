/*
 * Holds one speech event: its name, parameter string, a byte range given by data, offset and
 * length, and an isFinal flag.
 */
package app.event;

public class EventData {
	public String event;
	public String params;
	public byte[] data;
	public int offset;
	public int length;
	public boolean isFinal;

	public EventData(String event, String params, byte[] data, int offset,
			int length, boolean isFinal) {
		// These defaults are overwritten below, so every field ends up holding its argument, null
		// included.
		this.event = "";
		this.params = "";
		this.data = null;
		this.offset = 0;
		this.length = 0;
		this.isFinal = false;
		this.event = event;
		this.params = params;
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.isFinal = isFinal;
	}
}
