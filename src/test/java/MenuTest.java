/*
 * Drives the main menu and the screens it opens through Phone, which starts GameMIDlet in a
 * windowless emulator and feeds it keys. Each test starts from an empty record store with
 * Phone.fresh, except where a restart with Phone.start must keep what was saved. Screens are told
 * apart by the canvas's scene number and menus by the label of their current item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menus, run through GameMIDlet in the emulator.
 */
public class MenuTest {

	@Test
	public void startShowsTheMainMenuOverItsBackgroundAndPlaysTheTitleTune() {
		// Cleared before the start, so the check below sees only the line Sound.play prints for
		// the tune this launch starts.
		Phone.printed.setLength(0);
		Phone p = Phone.fresh();
		assertEquals("Play", p.canvas.menuMain.current.label);
		// The first current item's parent is the root, so the menu opens one level down, on its
		// first entry.
		assertEquals("Main menu", p.canvas.menuMain.current.parent.label);
		p.frames(2);
		assertEquals(0x203858, p.pixel(64, 40));
		assertTrue(Phone.printed.toString().contains("Sound: playing"));
	}

	@Test
	public void mainMenuSlidesThroughItsItemsOpensThemAndGoesBack() {
		Phone p = Phone.fresh();
		MenuSelector menu = p.canvas.menuMain;
		String[] labels = { "Music", "High scores", "Help", "About", "Exit", "Play" };
		for (int i = 0; i < labels.length; i++) {
			// RIGHT and '6' are used in turn, so both move right; six moves through six distinct
			// labels bring Play back, so the main menu is a ring of six items.
			p.select(menu, i % 2 == 0 ? Phone.RIGHT : '6');
			assertEquals(labels[i], menu.current.label);
		}
		// LEFT and '4' both move left, from Play to Exit to About.
		p.select(menu, Phone.LEFT, '4');
		assertEquals("About", menu.current.label);
		// Two moves right return to Play, and '5' opens it, making the first entry of its submenu
		// current.
		p.select(menu, '6', '6', '5');
		assertEquals("Single event", menu.current.label);
		// F2 selects as FIRE and '5' do.
		p.select(menu, Phone.F2);
		assertEquals("Rope jumping", menu.current.label);
		// The item left of a submenu's first entry leads back to the parent level; done twice, it
		// reaches the main menu.
		p.select(menu, '4', Phone.FIRE);
		assertEquals("Single event", menu.current.label);
		p.select(menu, '4', Phone.FIRE);
		assertEquals("Play", menu.current.label);
		// Scene 2 is the one Phone.start waits for after launch.
		assertEquals(2, p.canvas.scene);
	}

	@Test
	public void helpAndAboutShowTheirTextScrollAndReturn() {
		Phone p = Phone.fresh();
		// Two moves left from Play open About as scene 5.
		p.select(p.canvas.menuMain, Phone.LEFT, Phone.LEFT, Phone.FIRE);
		assertEquals(5, p.canvas.scene);
		assertTrue(p.canvas.lastText.endsWith("Version 1.0.0"));
		// '5' closes the text; the menu is still on About, so one move left opens Help as scene 4.
		p.press('5').select(p.canvas.menuMain, Phone.LEFT, Phone.FIRE);
		assertEquals(4, p.canvas.scene);
		p.display.keyPressed(Phone.DOWN);
		// Holding DOWN for ten frames scrolls the text, turning the offset negative.
		p.frames(10);
		int scrolled = p.canvas.scrollOffset;
		assertTrue(scrolled < 0);
		p.display.keyReleased(Phone.DOWN);
		p.display.keyPressed(Phone.UP);
		// Forty frames of UP are more than the ten spent going down, so an offset of exactly 0
		// shows the scroll stops at the top.
		p.frames(40);
		p.display.keyReleased(Phone.UP);
		assertEquals(0, p.canvas.scrollOffset);
		p.press(Phone.FIRE);
		assertEquals(2, p.canvas.scene);
	}

	@Test
	public void highScoresShowFourPlaceholderTablesPagedLeftAndRight() {
		Phone p = Phone.fresh();
		// Two moves right from Play reach High scores, scene 7; sceneCounter is the page, in the
		// order of the tables array.
		p.select(p.canvas.menuMain, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		assertEquals(7, p.canvas.scene);
		HighScoreTable[] tables = { p.canvas.allEventsTable, p.canvas.ropeTable, p.canvas.sprintTable, p.canvas.hurdlesTable };
		for (int page = 0; page < 4; page++) {
			assertEquals(page, p.canvas.sceneCounter);
			for (int row = 0; row < 5; row++) {
				assertEquals("-----", tables[page].names[row]);
				// Each table starts with five rows of dashes scoring 400, 300, 200, 100 and 0.
				assertEquals(400 - row * 100, tables[page].scores[row]);
			}
			p.press(Phone.RIGHT);
		}
		// RIGHT on the last page wraps to page 0, and LEFT on page 0 goes to page 3.
		assertEquals(0, p.canvas.sceneCounter);
		p.press(Phone.LEFT);
		assertEquals(3, p.canvas.sceneCounter);
		// UP and DOWN do not leave the tables; F2 does.
		p.press(Phone.DOWN, Phone.UP, Phone.F2);
		assertEquals(2, p.canvas.scene);
	}

	@Test
	public void musicSwitchIsSavedAndKeptAfterARestart() {
		Phone p = Phone.fresh();
		// The item right of Play is Music; FIRE opens it, and FIRE on its entry flips the switch
		// and its label.
		p.select(p.canvas.menuMain, Phone.RIGHT, Phone.FIRE);
		assertEquals("Music on", p.canvas.menuMain.current.label);
		p.select(p.canvas.menuMain, Phone.FIRE);
		assertEquals("Music off", p.canvas.menuMain.current.label);

		Phone.printed.setLength(0);
		// Phone.start keeps the memory record store, so the saved switch survives the restart and
		// no title tune plays.
		p = Phone.start();
		assertFalse(Phone.printed.toString().contains("Sound: playing"));
		p.select(p.canvas.menuMain, Phone.RIGHT, Phone.FIRE);
		assertEquals("Music off", p.canvas.menuMain.current.label);
		p.select(p.canvas.menuMain, Phone.FIRE);
		assertEquals("Music on", p.canvas.menuMain.current.label);
		// Switching music back on starts the tune at once.
		assertTrue(Phone.printed.toString().contains("Sound: playing"));
	}

	@Test
	public void exitAsksAndYesEndsTheMidlet() {
		Phone p = Phone.fresh();
		// LEFT reaches Exit and FIRE opens it; the entry right of the first is labelled Exit too.
		p.select(p.canvas.menuMain, Phone.LEFT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
		assertEquals("Exit", p.canvas.menuMain.current.label);
		assertTrue(p.midlet.running);
		p.select(p.canvas.menuMain, Phone.FIRE);
		// FIRE on that entry asks the question, and this bare press, with no release, answers yes.
		p.display.keyPressed(Phone.FIRE);
		// Waits up to five seconds for the emulator to take the ended MIDlet off.
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == p.midlet; i++) {
			Phone.sleep(10);
		}
		assertFalse(p.midlet.running);
		assertNotSame(p.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
