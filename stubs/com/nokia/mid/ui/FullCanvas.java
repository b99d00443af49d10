/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: a Canvas that covers the whole
 * screen. It goes on the emulator's classpath, not into the MIDlet jar.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
