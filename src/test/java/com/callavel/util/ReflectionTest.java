/*
 * Exercises reflection helpers that create objects, call methods and read fields by name, and
 * ReflectionMethod, which splits a dotted name into class and method.
 */
package com.callavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavel.model.exception.ModelException;

import java.awt.Point;

import org.junit.Test;

public class ReflectionTest {

	@Test
	public void reachesMembersByName() throws Exception {
		Object builder = Reflection.newInstance("java.lang.StringBuilder", new Object[] { "ab" });
		Reflection.invokeMethod(builder, "append", new Object[] { "c" });
		assertEquals("abc", builder.toString());
		assertEquals("12", Reflection.invokeStaticMethod("java.lang.String", "valueOf", new Object[] { new char[] { '1', '2' } }));
		assertEquals(Integer.MAX_VALUE, Reflection.getStaticProperty("java.lang.Integer", "MAX_VALUE"));
		// Point's public x field is read, with the int value boxed as 3.
		assertEquals(3, Reflection.getProperty(new Point(3, 4), "x"));
		assertEquals(2, Reflection.getByArray(new int[] { 1, 2 }, 1));
		assertTrue(Reflection.isInstance("x", CharSequence.class));
	}

	@Test(expected = NoSuchMethodException.class)
	public void matchesOnlyExactArgumentClasses() throws Exception {
		// The method is looked up by the exact argument classes, and StringBuilder has no
		// append(Integer), so the boxed 1 finds no match.
		Reflection.invokeMethod(new StringBuilder(), "append", new Object[] { 1 });
	}

	@Test
	public void splitsMethodName() {
		ReflectionMethod method = new ReflectionMethod("a.b.C.run");
		// The split falls at the last dot: a.b.C.run gives class a.b.C and method run.
		assertEquals("a.b.C", method.getClassName());
		assertEquals("run", method.getMethodName());
	}

	@Test(expected = ModelException.class)
	public void rejectsNameWithoutClass() {
		// A name with no dot has no class part and is rejected.
		new ReflectionMethod("run");
	}

	@Test(expected = ModelException.class)
	public void rejectsEmptyName() {
		new ReflectionMethod("");
	}
}
