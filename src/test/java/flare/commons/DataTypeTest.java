/*
 * Checks DataType's per-constant facts (byte size, primitive class, floating-point flag), its
 * choice of the smallest index type for a maximum value, and its JSON form through a Jackson
 * ObjectMapper.
 */
package flare.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class DataTypeTest {
	@Test
	void describesEachType() {
		// size is a byte count: an unsigned short takes two bytes and is carried in Java's signed
		// short class.
		assertEquals(2, DataType.UNSIGNED_SHORT.size());
		assertEquals(short.class, DataType.UNSIGNED_SHORT.type());
		assertFalse(DataType.LONG.floatingPoint());
		assertEquals(8, DataType.DOUBLE.size());
		assertEquals(double.class, DataType.DOUBLE.type());
		assertTrue(DataType.DOUBLE.floatingPoint());
	}

	@Test
	void leastPicksSmallestIndexType() {
		// Each limit is tested at both edges: 0xFF still fits a byte and 0x100 needs a short;
		// 0xFFFF still fits a short and 0x10000 needs an int.
		assertEquals(DataType.BYTE, DataType.least(0));
		assertEquals(DataType.BYTE, DataType.least(0xFF));
		assertEquals(DataType.SHORT, DataType.least(0x100));
		assertEquals(DataType.SHORT, DataType.least(0xFFFF));
		assertEquals(DataType.INT, DataType.least(0x10000));
	}

	@Test
	void jsonNameIsLowerCaseConstantName() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		for (DataType type : DataType.values()) {
			// Locale.ROOT keeps the expected text independent of the default locale's case rules.
			String json = '"' + type.name().toLowerCase(Locale.ROOT) + '"';
			assertEquals(json, mapper.writeValueAsString(type));
			// Each constant must survive a round trip: written as its lower-case name and read
			// back to the same constant.
			assertEquals(type, mapper.readValue(json, DataType.class));
		}
		// A name that matches no constant must fail to read rather than map to some constant.
		assertThrows(JsonMappingException.class, () -> mapper.readValue("\"unisgned_short\"", DataType.class));
	}
}
