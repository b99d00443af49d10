/**
 * The athlete's effort, fed by the action key. Times and energy are 16.16 fixed point; steps are
 * the presses that keep the pace, up to 12 and never more than the energy left.
 */
public final class RaceStats {

	static final int MAX_STEPS = 12;
	/**
	 * A step is lost for each quarter second without a press.
	 */
	static final int STEP_TIME = 16384;

	int steps;
	int energy;
	int points;
	/**
	 * -1, then 0, 1 and 2 as the pace first reaches 4, 8 and 12 steps.
	 */
	int level;
	/**
	 * Counts down while the level text shows.
	 */
	int timer;
	long lastElapsed;
	long lastPress;

	/**
	 * Score limits of the ratings; from thresholdB the finish plays the winning tune.
	 */
	int thresholdA;
	int thresholdB;
	int thresholdC;
	int thresholdD;

	final void reset(final byte mode) {
		steps = 0;
		points = 0;
		timer = 0;
		level = -1;
		energy = MAX_STEPS << 16;
		lastElapsed = 0;
		lastPress = 0;
		// A steady race at 6 steps, half pace, rates between thresholdB and thresholdC.
		switch (mode) {
		case RaceScreen.FREESTYLE:
			thresholdA = 5000;
			thresholdB = 12000;
			thresholdC = 24000;
			thresholdD = 32000;
			break;
		case RaceScreen.RUNNING:
			thresholdA = 3000;
			thresholdB = 6000;
			thresholdC = 12000;
			thresholdD = 16000;
			break;
		default:
			thresholdA = 6000;
			thresholdB = 14000;
			thresholdC = 30000;
			thresholdD = 38000;
			break;
		}
	}

	/**
	 * A press of the action key at the given race time.
	 */
	final void record(final long time) {
		if (steps < MAX_STEPS && steps < energy >> 16) {
			steps++;
		}
		lastPress = time;
	}

	final void advance(final int dt) {
		if (steps >= 4) {
			energy -= steps * dt / 32;
			if (energy < 0) {
				energy = 0;
			}
		} else {
			energy += dt / 8;
			if (energy > MAX_STEPS << 16) {
				energy = MAX_STEPS << 16;
			}
		}
		while (lastElapsed - lastPress >= STEP_TIME) {
			lastPress += STEP_TIME;
			if (steps > 0) {
				steps--;
			}
		}
		if (steps > energy >> 16) {
			steps = energy >> 16;
		}
		points += (steps * steps * dt) >> 12;
		timer -= dt;
		if (timer < 0) {
			timer = 0;
		}
		if (level < 2 && steps >= 4 + 4 * (level + 1)) {
			level++;
			timer = 65536;
			points += level == 2 ? 500 : 100 * (level + 1);
		}
	}
}
