/*
 * Checks that ColorUtil packs four 8-bit channels into one int, with red in the lowest byte and
 * alpha in the highest, and reads each channel back.
 */
package flare.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorUtilTest {
	@Test
	void combinesAndReadsBackChannels() {
		int rgba = ColorUtil.combine(0x12, 0x34, 0x56, 0xF8);

		// Red 0x12 lands in the low byte and alpha 0xF8 in the high byte.
		assertEquals(0xF8563412, rgba);
		assertEquals(0x12, ColorUtil.red(rgba));
		assertEquals(0x34, ColorUtil.green(rgba));
		assertEquals(0x56, ColorUtil.blue(rgba));
		assertEquals(0xF8, ColorUtil.alpha(rgba));
	}

	@Test
	void masksEachChannelToEightBits() {
		// 0x1FF keeps only 0xFF and alpha -1 gives 0xFF, so no bits spill into a neighbouring
		// channel.
		assertEquals(0x000000FF, ColorUtil.combine(0x1FF, 0, 0, 0));
		assertEquals(0xFF000000, ColorUtil.combine(0, 0, 0, -1));
	}
}
