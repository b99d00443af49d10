/*
 * Checks RaceStats, Effects and HighScoreTable by setting their fields and calling them with
 * chosen time steps, so each outcome can be traced by hand in 16.16 arithmetic. The hurdle tests
 * start a real race in the emulator and pause it, then call RaceScreen.update themselves. The
 * table test writes a table through RecordStore and reads it back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the races rest on: the athlete's effort, the reels, the hurdles and the tables.
 */
public class RaceRulesTest {

	/**
	 * One twentieth of a second in 16.16: 65536 / 20 is 3276.8, cut to 3276.
	 */
	static final int FRAME = 3276;

	/**
	 * Sprint stats after the given presses at time 0; with full energy the presses stop adding at
	 * 12.
	 */
	static RaceStats stats(int steps) {
		RaceStats stats = new RaceStats();
		stats.reset(RaceScreen.RUNNING);
		for (int i = 0; i < steps; i++) {
			stats.record(0);
		}
		return stats;
	}

	@Test
	public void pressesAddStepsUpToTwelveAndNoMoreThanTheEnergy() {
		assertEquals(12, stats(15).steps);
		RaceStats stats = stats(0);
		stats.energy = 5 << 16;
		for (int i = 0; i < 8; i++) {
			stats.record(0);
		}
		assertEquals(5, stats.steps);
		// A dt of 1 drains 5 * 1 / 32, which is 0, so energy stays just over 3 and the five steps
		// are cut to energy >> 16, which is 3.
		stats.energy = (3 << 16) + 1;
		stats.advance(1);
		assertEquals(3, stats.steps);
	}

	@Test
	public void aStepIsLostForEachQuarterSecondWithoutAPress() {
		RaceStats stats = stats(6);
		// 16383 is one short of STEP_TIME, so no step goes; three quarter seconds then take three,
		// 6 to 3, and move lastPress to 49152.
		stats.lastElapsed = 16383;
		stats.advance(1);
		assertEquals(6, stats.steps);
		stats.lastElapsed = 3 * 16384;
		stats.advance(1);
		assertEquals(3, stats.steps);
		// The press at 49152 adds a step and restarts the count, so 16000 later nothing is lost.
		stats.record(3 * 16384);
		stats.lastElapsed = 3 * 16384 + 16000;
		stats.advance(1);
		assertEquals(4, stats.steps);
	}

	@Test
	public void energyDrainsFromFourStepsAndComesBackWhileResting() {
		RaceStats stats = stats(8);
		stats.advance(FRAME);
		// Eight steps drain 8 * 3276 / 32, which is 819.
		assertEquals((12 << 16) - 8 * FRAME / 32, stats.energy);
		stats.energy = 1000;
		// A whole second at eight steps drains 16384, far more than 1000, so energy stops at 0 and
		// the steps follow it down.
		stats.advance(65536);
		assertEquals(0, stats.energy);
		assertEquals(0, stats.steps);

		stats = stats(3);
		stats.energy = 6 << 16;
		// Below four steps a second gives back 65536 / 8, which is 8192, and the sum is clamped at
		// 12 steps of energy.
		stats.advance(65536);
		assertEquals((6 << 16) + 8192, stats.energy);
		stats.energy = (12 << 16) - 1;
		stats.advance(65536);
		assertEquals(12 << 16, stats.energy);
	}

	@Test
	public void levelTextsComeOnceAtFourEightAndTwelveStepsWithTheirBonus() {
		// From 3 steps, each four presses make 7, 11 and then 12 (capped), meeting the limits 4, 8
		// and 12 in turn; dt 0 adds no points, so points hold only the bonuses, 100, then 100 +
		// 200, then 300 + 500.
		RaceStats stats = stats(3);
		stats.advance(0);
		assertEquals(-1, stats.level);
		assertEquals(0, stats.points);
		int[] bonus = { 100, 300, 800 };
		for (int level = 0; level < 3; level++) {
			for (int i = 0; i < 4; i++) {
				stats.record(0);
			}
			stats.advance(0);
			assertEquals(level, stats.level);
			assertEquals(65536, stats.timer);
			assertEquals(bonus[level], stats.points);
		}
		// Two advances of 40000 run the 65536 timer past zero, where it is held at 0.
		stats.advance(40000);
		stats.advance(40000);
		assertEquals(0, stats.timer);
		// Falling back to four steps raises no level once it is 2.
		stats.steps = 4;
		stats.advance(0);
		assertEquals(2, stats.level);
	}

	@Test
	public void scoreGrowsWithTheSquareOfTheSteps() {
		RaceStats stats = stats(2);
		stats.advance(FRAME);
		// 2 * 2 * 3276 >> 12 is 3 points.
		assertEquals(4 * FRAME >> 12, stats.points);
		stats = stats(10);
		// Level 2 keeps the bonus for reaching four steps out of the score, leaving 10 * 10 * 3276
		// >> 12, which is 79.
		stats.level = 2;
		stats.advance(FRAME);
		assertEquals(100 * FRAME >> 12, stats.points);
	}

	@Test
	public void ratingsRiseInOrderAndHalfPaceRatesInTheMiddle() {
		for (byte mode = 1; mode <= 3; mode++) {
			RaceStats stats = stats(0);
			stats.reset(mode);
			assertTrue(stats.thresholdA < stats.thresholdB);
			assertTrue(stats.thresholdB < stats.thresholdC);
			assertTrue(stats.thresholdC < stats.thresholdD);
		}
		RaceStats stats = stats(6);
		int length = 0;
		// Presses whenever the pace drops below six. steps << 19 is 8 units a second per step, so
		// a six-step frame moves 48 * 3276 and scores 36 * 3276 >> 12, which is 28; one frame in
		// seven loses a step before it is pressed back. The 840 units take about 360 frames and
		// end a little under 10000 points, inside the sprint limits 6000 and 12000.
		for (long time = 0; length < 840 << 16; time += FRAME) {
			stats.lastElapsed = time;
			if (stats.steps < 6) {
				stats.record(time);
			}
			stats.advance(FRAME);
			length += MathUtil.multiply(stats.steps << 19, FRAME);
		}
		assertTrue(stats.points > stats.thresholdB);
		assertTrue(stats.points <= stats.thresholdC);
	}

	@Test
	public void aLoopingReelWrapsAndAStoppingReelHoldsItsLastFrame() {
		Effects reel = new Effects(0, 0);
		reel.play(2, 5, 16 << 16, Effects.loopMode);
		// Sixteen frames a second for 8192, an eighth of a second, add 2 frames, 2 to 4; the next
		// eighth reaches 6, past end 5, so a looping reel restarts at 2.
		reel.advance(8192);
		assertEquals(4, reel.frame);
		reel.advance(8192);
		assertEquals(2, reel.frame);
		assertFalse(reel.done);

		reel.play(0, 3, 20 << 16, Effects.stopMode);
		// Twenty frames in one second run past end 3, so a stopping reel holds frame 2 and is
		// done.
		reel.advance(65536);
		assertEquals(2, reel.frame);
		assertTrue(reel.done);
		// play clears done and resets the frame whatever the mode.
		reel.play(0, 3, 20 << 16, 0);
		assertFalse(reel.done);
		assertEquals(0, reel.frame);
	}

	/**
	 * A hurdles race, paused so that the test alone moves it on.
	 */
	static RaceScreen hurdles(Phone p) {
		// '5' at Go starts the run and F2 pauses it, so only the update calls below move the race
		// on.
		p.race(RaceTest.HURDLES).press('5').waitFor("go", c -> c.hud.countdownStep == 2);
		p.press('5', Phone.F2);
		RaceScreen hud = p.canvas.hud;
		hud.stats.lastPress = hud.elapsedTime;
		return hud;
	}

	@Test
	public void aHurdleRunIntoFallsAndCostsTwoSteps() {
		Phone p = Phone.fresh();
		RaceScreen hud = hurdles(p);
		Effects hurdle = p.canvas.reels[0];
		hud.phase = RaceScreen.RUNNING_SPRINT;
		hud.stats.steps = 5;
		hud.bonusCounter = 2;
		// reels[0] is the first hurdle; the runner is sprinting 4 units short of it.
		hud.distance = hurdle.targetPos - (4 << 16);
		// One tick reaches the hurdle while sprinting: it is knocked over, two of the five steps
		// are lost and the count of hurdles in a row starts again.
		hud.update(1);
		assertEquals(1, hurdle.state);
		assertEquals(3, hud.stats.steps);
		assertEquals(0, hud.bonusCounter);
		// A second later the fallen hurdle is done and shows frame 2.
		hud.update(65536);
		assertEquals(2, hurdle.state);
		assertEquals(2, hurdle.frame);
	}

	@Test
	public void hurdlesPassedInAJumpScoreAndEveryThirdInARowGivesMore() {
		Phone p = Phone.fresh();
		RaceScreen hud = hurdles(p);
		Effects[] reels = p.canvas.reels;
		hud.phase = RaceScreen.RUNNING_JUMP;
		// An 8-frame jump at 10 frames a second, set at frame 3 so the jump is under way.
		p.canvas.athleteReel.play(0, 8, 655360, 0);
		p.canvas.athleteReel.position = 3 << 16;
		// The step from lastDistance to distance spans the first three hurdles, passed in one
		// update mid-jump.
		hud.lastDistance = reels[0].targetPos - (6 << 16);
		hud.distance = reels[2].targetPos - (4 << 16);
		int bonus = hud.stats.points;
		hud.update(1);
		assertEquals(RaceScreen.RUNNING_JUMP, hud.phase);
		assertEquals(2, reels[2].state);
		// Frame 8 is the reel's end, so the jump is over and the runner sprints again; the score
		// gains 250 for each of the three hurdles plus 500 for three in a row, with a one-second
		// boost.
		p.canvas.athleteReel.position = 8 << 16;
		hud.update(1);
		assertEquals(RaceScreen.RUNNING_SPRINT, hud.phase);
		assertEquals(bonus + 3 * 250 + 500, hud.stats.points);
		assertEquals(65536, hud.boostTimer);
		assertEquals(0, hud.bonusCounter);
	}

	@Test
	public void tablesRankScoresAndKeepThemThroughTheSaveFile() {
		Phone.fresh();
		HighScoreTable table = new HighScoreTable(null, 3, 7, null, (byte) -1);
		table.insert("c", 100);
		table.insert("a", 300);
		// With 300 and 100 held, 50 ranks below both and takes row 2.
		assertEquals(2, table.findInsertIndex(50));
		table.insert("b", 200);
		// With the table full at 300, 200, 100, a tie with the lowest and a 0 do not place, while
		// 250 goes between 300 and 200.
		assertEquals(-1, table.findInsertIndex(100));
		assertEquals(1, table.findInsertIndex(250));
		assertEquals(-1, table.findInsertIndex(0));
		// 250 pushes 100 off the end.
		table.insert("a long name", 250);
		assertEquals("[a, a long name, b]", java.util.Arrays.toString(table.names));

		RecordStore file = new RecordStore("tables");
		file.begin();
		table.save(file);
		file.close();
		HighScoreTable loaded = new HighScoreTable(null, 3, 7, null, (byte) -1);
		// close stored the table as the store's only record, so count reopens it and finds 1.
		assertEquals(1, file.count());
		loaded.load(file);
		file.close();
		// The long name comes back shortened to "a long", while the scores are kept as they were.
		assertEquals("[a, a long, b]", java.util.Arrays.toString(loaded.names));
		assertEquals("[300, 250, 200]", java.util.Arrays.toString(loaded.scores));
	}
}
