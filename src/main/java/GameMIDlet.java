import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the one RopeJumpCanvas and runs its frame loop in a thread of its own while
 * running is set.
 */
public final class GameMIDlet extends MIDlet {

	boolean running;
	RopeJumpCanvas canvas;

	public final void startApp() {
		if (canvas == null) {
			canvas = new RopeJumpCanvas(this);
			running = true;
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public final void pauseApp() {
	}

	public final void destroyApp(final boolean unconditional) {
		running = false;
	}

	final void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
