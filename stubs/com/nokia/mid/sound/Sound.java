/*
 * Stand-in for the phone's speaker from the Nokia UI API, which no registry serves: it keeps the
 * tune and prints one line when it starts playing. It goes on the emulator's classpath, not into
 * the MIDlet jar.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;

	byte[] data;
	int type;
	boolean playing;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	public void play(int loop) {
		playing = true;
		System.out.println("Sound: playing a tune of " + data.length + " bytes, " + loop + " time(s)");
	}

	public void stop() {
		playing = false;
	}
}
