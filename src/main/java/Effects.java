/**
 * A reel: an animation clock over a sprite's frames, also the place of an obstacle. Times and
 * speeds are 16.16 fixed point.
 */
public final class Effects {

	static final int stopMode = 2;
	static final int loopMode = 1;

	/**
	 * An obstacle's screen position, and its 16.16 distance from the start.
	 */
	int x;
	int y;
	int targetPos;
	/**
	 * 0 untouched, 1 knocked over, 2 done; set by RaceScreen.
	 */
	int state;

	int first;
	int end;
	int mode;
	/**
	 * Frames per second in 16.16.
	 */
	int speed;
	int position;
	int frame;
	boolean done;

	public Effects(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Plays frames first to end - 1 at speed frames per second.
	 */
	public final void play(final int first, final int end, final int speed, final int mode) {
		this.first = first;
		this.end = end;
		this.mode = mode;
		this.speed = speed;
		done = false;
		position = first << 16;
		frame = first;
	}

	/**
	 * Past the end a loopMode reel starts again at first; any other holds its last frame and is
	 * done.
	 */
	public final void advance(final int dt) {
		position += MathUtil.multiply(speed, dt);
		if (position >= end << 16) {
			if (mode == loopMode) {
				position = first << 16;
			} else {
				position = (end - 1) << 16;
				done = true;
			}
		}
		frame = position >> 16;
	}
}
