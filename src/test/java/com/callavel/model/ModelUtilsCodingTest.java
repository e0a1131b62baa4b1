/*
 * Tests the colon-separated key encoding in ModelUtils, where values are percent-escaped and
 * joined with colons, and decoding needs one type name per element.
 */
package com.callavel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callavel.model.exception.ModelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ModelUtilsCodingTest {

	@Test
	public void encodesAndDecodesKeyValues() {
		List<Object> values = Arrays.<Object>asList(12, "50%:x", Date.valueOf("2026-12-17"),
				Timestamp.valueOf("2026-12-17 12:00:00"), 1.5f);
		String encoded = ModelUtils.encode(values);
		// Percent and colon inside a value are escaped as %25 and %3A, which leaves the colon free
		// to act as separator; the Float 1.5 is written as 1.5.
		assertEquals("12:50%25%3Ax:2026-12-17:2026-12-17 12%3A00%3A00:1.5", encoded);
		assertEquals(values, ModelUtils.decode(encoded, Arrays.asList("Integer", "String", "Date", "DateTime", "Float")));
	}

	@Test
	public void escapedPercentIsNotReadAsColon() {
		// A value that already contains %3A comes back unchanged, because its percent sign is
		// escaped on encoding.
		assertEquals("50%3A", ModelUtils.decode(ModelUtils.encode(Arrays.asList("50%3A")), Arrays.asList("String")).get(0));
	}

	@Test
	public void nullOrEmptyListEncodesToNull() {
		// An empty list, or a list with a null element, encodes to null rather than to a string.
		assertNull(ModelUtils.encode(Collections.emptyList()));
		assertNull(ModelUtils.encode(Arrays.asList("a", null)));
	}

	@Test(expected = ModelException.class)
	public void decodeRejectsWrongCount() {
		// a:b: checked against three types fails, and the test treats it as a count mismatch.
		ModelUtils.decode("a:b:", Arrays.asList("String", "String", "String"));
	}

	@Test(expected = ModelException.class)
	public void decodeRejectsEmptyElement() {
		ModelUtils.decode("a::b", Arrays.asList("String", "String", "String"));
	}

	@Test(expected = ModelException.class)
	public void decodeRejectsUnknownType() {
		// Long is rejected as a type name, unlike the five names used in the first test.
		ModelUtils.decode("a", Arrays.asList("Long"));
	}
}
