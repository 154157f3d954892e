package nl.cybenex.jachtseizoen.service;

public class LobbyService {

	public static final double JOIN = 0;
	public static final double HOST = .01;
	public static final double JAGEN = 0;
	public static final double VLUCHTEN = .1;

	/**
	 * Compared by exact equality in hasStopped.
	 */
	public static final double STOPPED = -.1;

	/**
	 * Packs the flags into decimal digits. The first digit is 1 when fleeing, the second is 1 when
	 * hosting, and the third and fourth hold the timer. For example, buildNumber(true, true, 30)
	 * gives 0.1 + 0.01 + 0.0030 = 0.113.
	 */
	public static final double buildNumber(boolean vluchten, boolean host, int timer) {
		return (vluchten ? VLUCHTEN : JAGEN) + (host ? HOST : JOIN) + timer(timer);
	}

	public static int getTimer(double groupNumber) {
		// Reads the third and fourth decimals: 0.113 * 10000 = 1130, and 1130 % 100 = 30. Rounded,
		// as 0.0113 * 10000 gives 112.99999999999999.
		return (int) Math.round(groupNumber * 10000) % 100;
	}

	private static double timer(int timer) {
		// Timers above 99 wrap: 130 is stored as 30.
		return (timer % 100) * .0001;
	}

	/**
	 * Values outside -1..1 are never treated as a hunter.
	 */
	public static final boolean isJager(double groupNumber) {
		if (groupNumber > 1 || groupNumber < -1) {
			return false;
		}
		return !(hasDigitAt(groupNumber, 1));
	}

	public static final boolean isVluchter(double groupNumber) {
		return !isJager(groupNumber);
	}

	public static final boolean isHost(double groupNumber) {
		return hasDigitAt(groupNumber, 2);
	}

	public static final boolean isJoined(double groupNumber) {
		return !isHost(groupNumber);
	}

	// true when the decimal digit at the given position (1 = first after the point) is '1'
	private static boolean hasDigitAt(double number, int offset) {
		// Reads digits from Double.toString: 0.11 becomes "0.11", and charAt(offset + 1) skips
		// past the "0.". The sign is dropped first, so that -0.1 reads as "0.1".
		String numberStr = Double.toString(Math.abs(number % 1));
		if (numberStr.length() <= offset + 1) {
			return false;
		}
		return (numberStr.charAt(offset + 1) == '1');
	}


	public static final boolean hasStopped(double number) {
		return number == STOPPED;
	}
}
