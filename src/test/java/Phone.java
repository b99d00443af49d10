import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The emulator without a window, set up as org.microemu.app.Headless does, with the memory
 * record store: start() runs GameMIDlet as the phone would, and the keys go to what it shows.
 */
final class Phone {

	static final int F1 = -6, F2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static Common emulator;
	/**
	 * What the game and the phone printed, kept beside the console.
	 */
	static final StringBuffer printed = new StringBuffer();
	static DisplayComponent screen = new NoUiDisplayComponent();

	GameMIDlet midlet;
	RopeJumpCanvas canvas;
	DisplayAccess display;

	/**
	 * Starts the game on an empty phone.
	 */
	static Phone fresh() {
		if (emulator != null) {
			emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		}
		return start();
	}

	/**
	 * Starts the game again, keeping what the phone has stored. A game still running is ended first,
	 * and its thread hands the phone back to the emulator's launcher.
	 */
	static Phone start() {
		if (MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet) {
			((GameMIDlet) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		}
		for (int i = 0; i < 500 && emulator != null && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
			sleep(10);
		}
		if (emulator == null) {
			final PrintStream console = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					printed.append((char) b);
					console.write(b);
				}
			}, true));
			emulator = new Common(new EmulatorContext() {
				InputMethod inputMethod = new J2SEInputMethod();
				DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				FontManager fontManager = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return screen;
				}

				public InputMethod getDeviceInputMethod() {
					return inputMethod;
				}

				public DeviceDisplay getDeviceDisplay() {
					return deviceDisplay;
				}

				public FontManager getDeviceFontManager() {
					return fontManager;
				}

				public InputStream getResourceAsStream(String name) {
					return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			});
			emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--resizableDevice", "128",
					"128", "--propertiesjad", "target/athletics.jad", "--appclassloader", "system", "GameMIDlet" })),
					new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		}
		emulator.initMIDlet(true);
		Phone phone = new Phone();
		phone.midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		phone.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int i = 0; i < 2000 && phone.display.getCurrent() == null; i++) {
			sleep(10);
		}
		phone.canvas = (RopeJumpCanvas) phone.display.getCurrent();
		phone.waitFor("the main menu", c -> c.scene == 2 && c.pendingAssetSet == -1 && c.introShown);
		return phone;
	}

	/**
	 * Waits up to a minute for the check, then fails.
	 */
	void waitFor(String what, Predicate<RopeJumpCanvas> check) {
		long end = System.currentTimeMillis() + 60000;
		while (!check.test(canvas)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	/**
	 * Presses and releases each key, then waits for the game to take them in.
	 */
	Phone press(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			display.keyPressed(keys[i]);
			display.keyReleased(keys[i]);
			frames(2);
		}
		return this;
	}

	/**
	 * Lets n frames of the game pass.
	 */
	Phone frames(int n) {
		final long end = canvas.elapsedTicks + 50L * n;
		waitFor(n + " frames", c -> c.elapsedTicks >= end);
		return this;
	}

	/**
	 * Presses each key once the menu on screen has stopped sliding.
	 */
	Phone select(MenuSelector menu, int... keys) {
		for (int i = 0; i < keys.length; i++) {
			waitFor("the menu to stop", c -> menu.animating == 0);
			press(keys[i]);
		}
		return this;
	}

	/**
	 * Presses the action key every other frame until the check holds.
	 */
	Phone tapUntil(String what, Predicate<RopeJumpCanvas> check) {
		waitFor(what, c -> {
			if (check.test(c)) {
				return true;
			}
			press('5');
			return false;
		});
		return this;
	}

	/**
	 * Goes from the main menu to the race picked by the keys, and waits until it is loaded.
	 */
	Phone race(int... keys) {
		select(canvas.menuMain, keys);
		waitFor("the race", c -> c.scene == 3 && c.pendingAssetSet == -1 && c.pendingAction == 0);
		return this;
	}

	/**
	 * The colour of a pixel of the phone's screen.
	 */
	int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
