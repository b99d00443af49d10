import java.util.Random;

/**
 * 16.16 fixed point helpers.
 */
public final class MathUtil {

	static final Random random = new Random();

	static final int toFixed(final int n) {
		return n << 16;
	}

	static final int toInt(final int x) {
		return x >> 16;
	}

	static final int multiply(final int a, final int b) {
		return (int) (((long) a * b) >> 16);
	}

	static final int min(final int a, final int b) {
		return a < b ? a : b;
	}

	/**
	 * A race of n units plus a random part below a tenth of n, in 16.16.
	 */
	static final int randomDistance(final int n) {
		return toFixed(n) + random.nextInt(toFixed(n / 10));
	}
}
