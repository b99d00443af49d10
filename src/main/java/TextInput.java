import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * TextInput - Handles phone keypad input for text fields
 * 
 * This class implements multi-tap text entry similar to old cell phones.
 * Each number key (0-9) maps to multiple characters. Pressing the same key
 * again before the timeout cycles through its characters.
 * 
 * KEYPAD MAPPING:
 *   0  → space 0      (tap 1: space, tap 2: 0)
 *   1  → . , 1        (tap 1: . tap 2: , tap 3: 1)
 *   2  → a b c 2      (tap 1: a, tap 2: b, tap 3: c, tap 4: 2)
 *   3  → d e f 3      (tap 1: d, tap 2: e, tap 3: f, tap 4: 3)
 *   4  → g h i 4      (tap 1: g, tap 2: h, tap 3: i, tap 4: 4)
 *   5  → j k l 5      (tap 1: j, tap 2: k, tap 3: l, tap 4: 5)
 *   6  → m n o 6      (tap 1: m, tap 2: n, tap 3: o, tap 4: 6)
 *   7  → p q r s 7    (tap 1: p, tap 2: q, tap 3: r, tap 4: s, tap 5: 7)
 *   8  → t u v 8      (tap 1: t, tap 2: u, tap 3: v, tap 4: 8)
 *   9  → w x y z 9    (tap 1: w, tap 2: x, tap 3: y, tap 4: z, tap 5: 9)
 * 
 * SPECIAL KEYS:
 *   #, * and -1 toggle CAPS (lowercase letters are entered as uppercase)
 * 
 * USAGE:
 *   1. Create: TextInput input = new TextInput(maxLength);
 *   2. Feed keypresses: input.pressKey(keyCode);
 *   3. Draw: input.draw(graphics, x, y); (the text is centered at x = 66)
 *   4. Get result: String name = input.text;
 *   5. Clear: input.text = "";
 * 
 * VISIBILITY FEATURES:
 *   - Draws a blinking cursor (_) when input is not full
 *   - Cursor is hidden while a key is pending, unless the text is empty
 * 
 * TIMEOUT SYSTEM:
 *   - After a key adds a character, keyPending = true for 'timeout' draw calls (15)
 *   - During timeout, pressing the SAME key replaces the last character with the next one
 *   - After timeout expires, the next keypress appends a new character
 */
public final class TextInput {

    /** The accumulated text string. Can be directly read/cleared */
    String text;
    /** Maximum allowed text length */
    int maxLength;
    
    /**
     * KEY MAPPING TABLE
     * Each index 0-9 corresponds to a number key.
     * Each sub-array contains the characters for that key in order of cycling.
     * For example, keyMap[2] = {'a','b','c','2'} means:
     *   - 1st press on '2' gives 'a'
     *   - 2nd press gives 'b'
     *   - 3rd press gives 'c'
     *   - 4th press gives '2'
     *   - 5th press cycles back to 'a'
     */
    char[][] keyMap = new char[][] {
            { ' ', '0' },              // 0 → space 0
            { '.', ',', '1' },         // 1 → . , 1
            { 'a', 'b', 'c', '2' },   // 2 → a b c 2
            { 'd', 'e', 'f', '3' },   // 3 → d e f 3
            { 'g', 'h', 'i', '4' },   // 4 → g h i 4
            { 'j', 'k', 'l', '5' },   // 5 → j k l 5
            { 'm', 'n', 'o', '6' },   // 6 → m n o 6
            { 'p', 'q', 'r', 's', '7' }, // 7 → p q r s 7
            { 't', 'u', 'v', '8' },   // 8 → t u v 8
            { 'w', 'x', 'y', 'z', '9' } }; // 9 → w x y z 9
    
    /** If true, letters are entered as uppercase. Toggled by #, * or -1 */
    boolean capsLock = false;
    /** If true, a key was pressed recently and its timeout is still running */
    boolean keyPending = false;
    
    /** Counter for cursor blinking effect (0 to 4, resets at 5) */
    byte cursorBlink;
    
    /**
     * CHARACTER INDEX - which character in the keyMap sub-array to use.
     * This cycles as user presses the same key multiple times.
     * Resets to 0 when a new key is pressed.
     */
    int charIndex;
    
    /**
     * LAST KEY - the keyCode of the last pressed key.
     * Used to detect when user switches to a different key.
     */
    int lastKey;
    
    /**
     * TIMER - draw calls remaining before keyPending times out.
     * When timer reaches 0, charIndex resets for new key context.
     */
    long timer;
    
    /**
     * TIMEOUT DURATION in draw calls.
     */
    long timeout = 15L;

    /**
     * CONSTRUCTOR
     * Creates a new text input field with a maximum character limit.
     * 
     * @param maxLength The maximum number of characters allowed
     */
    public TextInput(int maxLength) {
            // Text starts empty rather than null because every method reads its length without a
            // null check.
            capsLock = false;
            this.maxLength = maxLength;
            text = "";  // Start with empty text
    }

    /**
     * BACKSPACE
     * Removes the last character from the text.
     * Uses String.substring to remove the final character.
     * Does nothing if text is empty.
     */
    public final void backspace() {
            // The guard keeps substring from getting an end index of -1 when the text is empty.
            if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
            }
    }

    /**
     * DRAW
     * Renders the current text with a blinking cursor.
     * 
     * @param g The graphics context to draw on
     * @param x Unused; the text is centered at x = 66
     * @param y Y coordinate for the text
     * 
     * The cursor (_) is drawn:
     *   - After the text
     *   - Only if text length < maxLength
     *   - Only if no key is pending (or text is empty)
     *   - Blinking: visible for 2 frames, hidden for 3 frames
     * 
     * Text is centered by offsetting by half its width.
     */
    public final void draw(Graphics g, final int x, final int y) {
            // The width is 0 for empty text, and the cursor test below relies on that.
            final int width = g.getFont().stringWidth(text);
            // The x argument is ignored and the text is centered on column 66. Anchor 0 acts as
            // TOP|LEFT, so a 40 px string starts at 46.
            g.drawString(text, 66 - (width >> 1), y, 0);
            // Draw cursor only when:
            // - Not at max length (room for more input)
            // - No pending key press OR no text yet
            // - cursorBlink < 2 (blink effect)
            if (text.length() < maxLength
                            && (!keyPending || width == 0)
                            && cursorBlink < 2) {
                    // The cursor sits at the right edge of the centered text, so with a 40 px
                    // string it is drawn at 86.
                    g.drawString("_", 66 + (width >> 1), y, 0);
            }
            // The counter runs from 0 to 4 and only 0 and 1 show the cursor, so it is visible in 2
            // of every 5 draws.
            cursorBlink++;
            if (cursorBlink == 5) {
                    cursorBlink = 0;
            }
            // Handle key timeout countdown
            if (keyPending) {
                    // The timeout only advances when draw runs, so a key stays pending for as long
                    // as drawing is paused.
                    timer--;
                    if (timer == 0) {
                            keyPending = false;
                            // Resetting charIndex makes the next press of the same key start again
                            // at its first character.
                            charIndex = 0;  // Reset to first char of key
                    }
            }
    }

    /**
     * PRESS KEY
     * Processes a key press and adds appropriate character to text.
     * 
     * @param keyCode The key code (48-57 are the number keys 0-9)
     * 
     * Character cycling behavior:
     * 
     * Scenario 1: Same key pressed within timeout window
     *   - charIndex increments
     *   - Previous character is removed (backspace)
     *   - New character from next position is added
     *   - Example: pressing 2,2,2 gives a, b, c
     * 
     * Scenario 2: Different key pressed
     *   - charIndex resets to 0
     *   - New character from first position is added
     * 
     * Scenario 3: Timeout expired then same key pressed
     *   - Treated as new key (charIndex = 0)
     * 
     * Uppercase handling:
     *   - 35 (#), 42 (*) or -1 toggles capsLock
     *   - If capsLock on AND char is lowercase → convert to uppercase
     */
    public final void pressKey(final int keyCode) {
            // Handle CAPS lock toggle keys
            if (keyCode == Canvas.KEY_POUND 
                     || keyCode == Canvas.KEY_STAR
                     || keyCode == -1) {
                    // The toggle keys fall outside 48-57, so they change case without adding a
                    // character.
                    if (capsLock) {
                            capsLock = false;
                    } else {
                            capsLock = true;
                    }
            }
            // Handle number keys
            if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    // Check if same key pressed again while keyPending
                    if (keyPending) {
                            // Repeating the same key inside the timeout edits the last character
                            // instead of appending one. The backspace below frees a slot, so
                            // cycling still works when the text is at maxLength.
                            if (lastKey == keyCode) {
                                    // Same key! Cycle to next character
                                    charIndex++;
                                    // Wrap around if we've gone past last char
                                    if (charIndex == keyMap[keyCode - Canvas.KEY_NUM0].length) {
                                            // The cycle wraps after the digit: on key 7 (length
                                            // 5), the press after '7' gives 'p' again.
                                            charIndex = 0;
                                    }
                                    // Remove previous char (will be replaced by next)
                                    backspace();
                            } else {
                                    // Different key pressed, start from first char
                                    charIndex = 0;
                            }
                    }
                    // Every number press restarts the full timeout, so steady tapping keeps
                    // cycling the same character.
                    keyPending = true;
                    timer = timeout;  // Reset timeout
                    // lastKey is recorded even when the text is full and nothing gets appended.
                    lastKey = keyCode;      // Remember which key
                    // Only add char if under max length
                    if (text.length() < maxLength) {
                            // If caps lock is on, convert lowercase to uppercase
                            if (capsLock
                                            && (keyMap[keyCode - Canvas.KEY_NUM0][charIndex] >= 'a' && keyMap[keyCode
                                                            - Canvas.KEY_NUM0][charIndex] <= 'z')) {
                                    // Subtracting 'a' - 'A' (32) maps 'c' (99) to 'C' (67).
                                    // Digits, space and punctuation fall outside a-z and are
                                    // appended unchanged. Case is decided on each press, so
                                    // toggling caps mid-cycle changes the next cycled character.
                                    text += ""
                                                    + (char) (keyMap[keyCode - Canvas.KEY_NUM0][charIndex] - ('a' - 'A'));
                            } else {
                                    // Add lowercase (or as-is) character
                                    text += "" + keyMap[keyCode - Canvas.KEY_NUM0][charIndex];
                            }
                    } else {
                            // Nothing was typed, so no character is pending for the next press
                            // to replace.
                            keyPending = false;
                    }
            }
    }

}
