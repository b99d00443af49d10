/*
 * Builds a string of up to maxLength characters from phone-keypad digit presses, where repeated
 * presses of one key before a timeout cycle through its characters. pressKey edits the text and
 * restarts the timeout. draw blinks the cursor and counts the timeout down once per call, so the
 * timeout is measured in draw calls.
 */
import javax.microedition.lcdui.Graphics;

public final class MultiTapInput {

	String text;
	char[][] keyChars;

	boolean uppercase = false;
	int lastKey;
	boolean keyPending = false;
	int charIndex;
	long timeout = 15;
	long timer;
	int maxLength;
	byte blinkCounter;

	public MultiTapInput(int maxLength) {
		keyChars = new char[][] {{' ', '0'}, {'.', ',', '1'}, {'a', 'b', 'c',
				'2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'}, {'j', 'k',
				'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'},
				{'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}};
		this.maxLength = maxLength;
		text = "";
	}

	public final void backspace() {
		if (text.length() > 0)
			text = text.substring(0, text.length() - 1);
	}

	public final void draw(Graphics g, int x, int y) {
		int w = g.getFont().stringWidth(text);
		g.drawString(text, (128 >> 1) - (w >> 1), y, 0);

		// The counter runs 0 to 4, so the cursor shows on 2 of every 5 draws.
		if ((text.length() < maxLength) && (keyPending == false || w == 0)
				&& (blinkCounter < 2)) {
			g.drawString("_", (128 >> 1) + (w >> 1), y, 0);
		}

		blinkCounter++;
		if (blinkCounter == 5)
			blinkCounter = 0;

		if (keyPending) {
			if (--timer == 0) {
				keyPending = false;
				charIndex = 0;
			}
		}
	}

	public final void pressKey(int key) {
		if (key == '#' || key == '*' || key == -1) {
			if (uppercase)
				uppercase = false;
			else
				uppercase = true;
		}

		if (key < '0' || key > '9')
			return;

		// Pressing '2' twice before the timeout gives "a", then replaces it with "b"; a different
		// key starts at its first character.
		if (keyPending) {
			if (lastKey == key) {
				charIndex++;
				if (charIndex == keyChars[key - '0'].length)
					charIndex = 0;
				backspace();
			} else
				charIndex = 0;
		}
		keyPending = true;
		timer = timeout;
		lastKey = key;

		if (text.length() < maxLength) {
			// Only a to z are made capitals, by subtracting 32.
			if (uppercase
					&& keyChars[key - '0'][charIndex] >= 97
					&& keyChars[key - '0'][charIndex] <= 122)
				text += (char) (keyChars[key - '0'][charIndex] - 32);
			else
				text += keyChars[key - '0'][charIndex];
		} else
			// Nothing was typed, so no character is pending for the next press to replace.
			keyPending = false;
	}

}
