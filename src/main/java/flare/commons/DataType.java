/*
 * Lists numeric element types, each with its byte size, a Java class and a floating-point flag.
 * The JSON annotations give each constant's serialized name, and least picks an integer type from
 * a count's set bits.
 */
package flare.commons;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum DataType {
	@JsonProperty("boolean")
	BOOLEAN(1, boolean.class, false),
	@JsonProperty("unsigned_byte")
	UNSIGNED_BYTE(1, Byte.class, false),
	@JsonProperty("byte")
	BYTE(1, byte.class, false),
	@JsonProperty("unsigned_short")
	UNSIGNED_SHORT(2, short.class, false),
	@JsonProperty("short")
	SHORT(2, short.class, false),
	@JsonProperty("unsigned_int")
	UNSIGNED_INT(4, int.class, false),
	@JsonProperty("int")
	INT(4, int.class, false),
	@JsonProperty("unsigned_long")
	UNSIGNED_LONG(8, long.class, false),
	@JsonProperty("long")
	LONG(8, long.class, false),
	@JsonProperty("float")
	FLOAT(4, float.class, true),
	@JsonProperty("double")
	DOUBLE(8, double.class, true);

	private final int size;
	private final Class<?> type;
	private final boolean floatingPoint;

	DataType(int size, Class<?> type, boolean floatingPoint) {
		this.size = size;
		this.type = type;
		this.floatingPoint = floatingPoint;
	}

	public int size() {
		return size;
	}

	public Class<?> type() {
		return type;
	}

	public boolean floatingPoint() {
		return floatingPoint;
	}

	/**
	 * Any set bit above the low 16, including the sign bit of a negative count, gives INT;
	 * otherwise a bit in the second byte gives SHORT, so 70000 gives INT, 300 gives SHORT and 200
	 * gives BYTE.
	 */
	public static DataType least(int count) {
		if ((count & ~0xFFFF) != 0) {
			return INT;
		} else {
			return (count & 0xFF00) != 0 ? SHORT : BYTE;
		}
	}
}
