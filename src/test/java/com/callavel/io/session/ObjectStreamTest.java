package com.callavel.io.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callavel.example.ExampleTestCase;
import com.callavel.example.Greeting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ObjectStreamTest extends ExampleTestCase {

	@Test
	public void writesModelNameAndReadsThroughModel() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JObjectOutputStream out = new JObjectOutputStream(bytes);
		out.writeObject(new Greeting("你好"));
		out.close();
		String written = new String(bytes.toByteArray(), "ISO-8859-1");
		assertTrue(written.contains("\u0000\u0001/"));
		assertFalse(written.contains(JObjectInputStream.NO_MODEL));
		JObjectInputStream in = new JObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), getClass().getClassLoader());
		assertEquals("你好", ((Greeting) in.readObject()).getText());
	}

	@Test
	public void readsClassesWithoutModelThroughLoader() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JObjectOutputStream out = new JObjectOutputStream(bytes);
		out.writeObject(new ArrayList<Object>(Arrays.asList(1, "a")));
		out.close();
		assertTrue(new String(bytes.toByteArray(), "ISO-8859-1").contains(JObjectInputStream.NO_MODEL));
		List<?> read = (List<?>) new JObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), getClass().getClassLoader()).readObject();
		assertEquals(Arrays.asList(1, "a"), read);
	}
}
