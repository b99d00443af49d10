/*
 * Plays each race from the main menu through Phone as a player would, with the key sequences held
 * in ROPE, SPRINT and HURDLES. Helpers press the action key '5' until a phase or state of the
 * canvas's RaceScreen is reached, and checks read its mode, state, phase, score and stats. Several
 * tests follow the canvas on to name entry, scene 6, and the high score tables, scene 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * The races, reached from the main menu of GameMIDlet in the emulator as a player does.
 */
public class RaceTest {

	/**
	 * From Play, FIRE opens Single event and then its first entry, rope jumping; RIGHT from there
	 * picks the sprint, and LEFT twice the hurdles.
	 */
	static final int[] ROPE = { Phone.FIRE, Phone.FIRE, Phone.FIRE };
	static final int[] SPRINT = { Phone.FIRE, Phone.FIRE, Phone.RIGHT, Phone.FIRE };
	static final int[] HURDLES = { Phone.FIRE, Phone.FIRE, Phone.LEFT, Phone.LEFT, Phone.FIRE };

	/**
	 * Jumps fast until the pace is up, then stops and waits for the fall and the finish.
	 */
	static void jumpRope(Phone p) {
		// Tapping every other frame raises the pace until the third phase; after that no key is
		// pressed.
		p.press('5').tapUntil("fast jumping", c -> c.hud.phase == RaceScreen.FREESTYLE_PHASE3);
		p.waitFor("the finish", c -> c.hud.state == RaceScreen.FINISHED);
	}

	/**
	 * Starts the countdown, goes on Go and runs fast to the end.
	 */
	static void run(Phone p) {
		// The first '5' starts the countdown; countdownStep 2 is Go.
		p.press('5').waitFor("go", c -> c.hud.countdownStep == 2);
		p.press('5');
		// A press at Go starts the race rather than counting as too early.
		assertEquals(RaceScreen.RACING, p.canvas.hud.state);
		p.tapUntil("the finish", c -> c.hud.state == RaceScreen.FINISHED);
	}

	@Test
	public void ropeJumpingKeepsGoingOnRhythmAndEndsWithAScoreAndARating() {
		Phone p = Phone.fresh().race(ROPE);
		RaceScreen hud = p.canvas.hud;
		assertEquals(RaceScreen.FREESTYLE, hud.mode);
		assertEquals(RaceScreen.READY_TO_START, hud.state);
		// The first press starts; taps go on until four steps raise the level to 0, which starts
		// the level text timer.
		p.press('5').tapUntil("four steps", c -> c.hud.stats.level == 0);
		assertTrue(hud.stats.timer > 0);
		assertEquals(RaceScreen.RACING, hud.state);
		Phone.printed.setLength(0);
		jumpRope(p);
		assertTrue(hud.score > 100);
		// The line printed since the clear shows the finish started a tune.
		assertTrue(Phone.printed.toString().contains("Sound: playing"));
		p.frames(2);
		// playState 3 is the results; a further update there must not start the tune again.
		assertEquals(3, hud.playState);
		Phone.printed.setLength(0);
		hud.update(RaceRulesTest.FRAME);
		assertFalse(Phone.printed.toString().contains("Sound: playing"));
	}

	@Test
	public void sprintCountsDownRunsAndEndsAfterTheRunOut() {
		Phone p = Phone.fresh().race(SPRINT);
		RaceScreen hud = p.canvas.hud;
		assertEquals(RaceScreen.RUNNING, hud.mode);
		run(p);
		// The race ends only once the runner has covered the target distance.
		assertTrue(hud.distance >= hud.targetDistance);
		assertTrue(hud.score > 0);
	}

	@Test
	public void hurdlesJumpOnUpAndEveryHurdleIsPassed() {
		Phone p = Phone.fresh().race(HURDLES);
		RaceScreen hud = p.canvas.hud;
		assertEquals(RaceScreen.HURDLES, hud.mode);
		p.press('5').waitFor("go", c -> c.hud.countdownStep == 2);
		p.press('5').tapUntil("sprinting", c -> c.hud.phase == RaceScreen.RUNNING_SPRINT);
		// Once the runner sprints, UP starts a jump.
		p.press(Phone.UP);
		assertEquals(RaceScreen.RUNNING_JUMP, hud.phase);
		p.tapUntil("the finish", c -> c.hud.state == RaceScreen.FINISHED);
		// Every hurdle ends in state 2, whether passed or knocked over.
		for (int i = 0; i < p.canvas.reels.length; i++) {
			assertEquals(2, p.canvas.reels[i].state);
		}
	}

	@Test
	public void allEventsRunInARowAndTheSumIsRanked() {
		// RIGHT from Single event picks the all-events entry; its three events follow in mode
		// order 1 to 3.
		Phone p = Phone.fresh().race(Phone.FIRE, Phone.RIGHT, Phone.FIRE);
		int sum = 0;
		for (byte mode = 1; mode <= 3; mode++) {
			final byte event = mode;
			p.waitFor("the event", c -> c.scene == 3 && c.hud.mode == event && c.hud.state == RaceScreen.READY_TO_START
					&& c.pendingAction == 0);
			if (mode == 1) {
				jumpRope(p);
			} else {
				run(p);
			}
			p.waitFor("the results", c -> c.hud.playState == 3);
			sum += p.canvas.hud.score;
			// F2 leaves the results for the next event or, after the last, for name entry.
			p.press(Phone.F2);
		}
		assertEquals(6, p.canvas.scene);
		p.press(Phone.F2);
		assertEquals(7, p.canvas.scene);
		assertEquals(0, p.canvas.sceneCounter);
		// newScoreRow is the row the sum took in the all-events table, page 0.
		assertEquals(sum, p.canvas.allEventsTable.scores[p.canvas.newScoreRow]);
	}

	@Test
	public void pauseStopsTheRaceUntilContinueAndShowsTheEventsTable() {
		Phone p = Phone.fresh().race(ROPE);
		RaceScreen hud = p.canvas.hud;
		// '5' starts and F2 pauses: in playState 2 elapsedTime stands still until FIRE continues.
		p.press('5', Phone.F2);
		assertEquals(2, hud.playState);
		long time = hud.elapsedTime;
		p.frames(5);
		assertEquals(time, hud.elapsedTime);
		p.press(Phone.FIRE).frames(2);
		assertEquals(1, hud.playState);
		assertTrue(hud.elapsedTime > time);

		// Showing another screen, as an incoming call would, pauses the race too; RIGHT and FIRE
		// in the pause menu open the tables at page 1, the rope table.
		p.display.setCurrent(new Form("Call"));
		p.waitFor("the pause", c -> c.hud.playState == 2);
		p.display.setCurrent(p.canvas);
		p.select(p.canvas.menuPause, Phone.RIGHT, Phone.FIRE);
		assertEquals(7, p.canvas.scene);
		assertEquals(1, p.canvas.sceneCounter);
	}

	@Test
	public void aPlacingScoreGetsANameThatIsSavedInItsTable() {
		Phone p = Phone.fresh().race(ROPE);
		jumpRope(p);
		p.waitFor("the results", c -> c.hud.playState == 3);
		int score = p.canvas.hud.score;
		// F2 leaves the results for name entry, scene 6.
		p.press(Phone.F2);
		assertEquals(6, p.canvas.scene);
		// Two presses of 2 make b; after a pause, # and 3 give a capital D.
		p.press('2', '2').frames(20).press('#', '3');
		assertEquals("bD", p.canvas.pad.text);
		// Each further key adds a capital letter, and the two presses of 7 leave the five letters
		// as they are.
		p.press(58, '4', '5', '6', '7', '7');
		assertEquals("bDGJM", p.canvas.pad.text);
		// Each F1 removes the last letter, four in all, leaving b; F2 then saves it.
		p.press(Phone.F1, Phone.F1, Phone.F1);
		p.press(Phone.F1, Phone.F2);
		assertEquals(7, p.canvas.scene);
		assertEquals(1, p.canvas.sceneCounter);
		int row = p.canvas.newScoreRow;
		assertEquals("b", p.canvas.ropeTable.names[row]);
		assertEquals(score, p.canvas.ropeTable.scores[row]);

		// A restart keeps the record store, so the name and score load again.
		p = Phone.start();
		assertEquals("b", p.canvas.ropeTable.names[row]);
		assertEquals(score, p.canvas.ropeTable.scores[row]);
	}

	@Test
	public void threeFalseStartsScoreNothingAndOfferRetryAndHighScores() {
		Phone p = Phone.fresh().race(SPRINT);
		RaceScreen hud = p.canvas.hud;
		for (int retry = 0; retry < 2; retry++) {
			p.waitFor("the ready text", c -> c.scene == 3 && c.pendingAction == 0 && c.hud.state == RaceScreen.READY_TO_START);
			// The second press comes before Go and is missed.
			p.press('5', '5');
			assertEquals(RaceScreen.MISSED, hud.state);
			// Six more presses end the race with no score; playState 4 shows the result menu,
			// opening on Retry.
			p.press('5', '5', '5', '5', '5', '5');
			assertEquals(RaceScreen.FINISHED, hud.state);
			assertEquals(0, hud.score);
			p.frames(2);
			assertEquals(4, hud.playState);
			assertEquals("Retry", p.canvas.menuResult.current.label);
			if (retry == 0) {
				// Retry runs the race again from the ready text.
				p.select(p.canvas.menuResult, Phone.FIRE);
			}
		}
		// The entry left of Retry opens the tables at page 2, the sprint table.
		p.select(p.canvas.menuResult, Phone.LEFT, Phone.FIRE);
		assertEquals(7, p.canvas.scene);
		assertEquals(2, p.canvas.sceneCounter);
	}
}
