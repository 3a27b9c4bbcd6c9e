/*
 * Packs four 8-bit color channels into one int and reads them back out, with red in the lowest
 * byte and alpha in the highest.
 */
package flare.commons;

public class ColorUtil {
	private static final int ALPHA_OFFSET = 24;
	private static final int BLUE_OFFSET = 16;
	private static final int GREEN_OFFSET = 8;
	private static final int RED_OFFSET = 0;

	public static int alpha(int rgba) {
		return (rgba >> ALPHA_OFFSET) & 0xFF;
	}

	public static int red(int rgba) {
		return (rgba >> RED_OFFSET) & 0xFF;
	}

	public static int green(int rgba) {
		return (rgba >> GREEN_OFFSET) & 0xFF;
	}

	public static int blue(int rgba) {
		return (rgba >> BLUE_OFFSET) & 0xFF;
	}

	/**
	 * Each channel is masked to 8 bits before shifting, so combine(0x12, 0x34, 0x56, 0x78) gives
	 * 0x78563412 and red() of that returns 0x12.
	 */
	public static int combine(int red, int green, int blue, int alpha) {
		return (alpha & 0xFF) << ALPHA_OFFSET |
				(blue & 0xFF) << BLUE_OFFSET |
				(green & 0xFF) << GREEN_OFFSET |
				(red & 0xFF) << RED_OFFSET;
	}
}
