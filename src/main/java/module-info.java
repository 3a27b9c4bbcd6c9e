/**
 * Exports flare.commons; Jackson annotations are required only at compile time.
 */
module flare.commons {
	requires static com.fasterxml.jackson.annotation;

	exports flare.commons;
}
