/**
 * A queued input: type 16 key pressed, 32 key released, 48 quit; data holds the key code.
 */
public final class InputEvent {

	int type;
	Object data;

	public InputEvent(final int type, final Object data) {
		this.type = type;
		this.data = data;
	}
}
