/*
 * Points the license path system property at a temporary folder and redirects standard output into
 * a buffer before each test, then restores both afterwards, so license file reads and printed
 * license and key text can be checked in isolation.
 */
package com.callavel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The original stream is kept so tearDown can put it back after each redirect.
	 */
	private PrintStream out = System.out;
	private ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		System.setProperty(LicenseUtils.LICENSE_PATH, folder.getRoot().getPath());
		// The redirect uses UTF-8 with auto-flush, and the buffer is decoded as UTF-8 so the
		// Chinese labels match.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		System.clearProperty(LicenseUtils.LICENSE_PATH);
	}

	@Test
	public void machineCodeIsStableHex() throws Exception {
		String code = LicenseUtils.getHardUID2();
		assertTrue(code.matches("[0-9a-f]{32}"));
		assertEquals(code, LicenseUtils.getHardUID2());
		// 32 hex characters decode to the same 16 bytes that getHardUID returns.
		assertArrayEquals(LicenseUtils.getHardUID(), LicenseUtils.toBytes(code));
	}

	@Test
	public void readsLicenseFiles() throws Exception {
		// The temporary folder starts empty, so no license file is found yet.
		assertFalse(LicenseUtils.hasSoft());
		Files.write(new File(folder.getRoot(), LicenseUtils.LICENSE_FILE_NAME).toPath(), "ABC123".getBytes("ASCII"));
		Files.write(new File(folder.getRoot(), LicenseUtils.LICENSE_DELAY_FILE_NAME).toPath(), "ab\ncd\n".getBytes("ASCII"));
		assertTrue(LicenseUtils.hasSoft());
		assertEquals("ABC123", LicenseUtils.getSoft());
		// The delay file's lines are joined without separators: ab and cd give abcd.
		assertEquals("abcd", LicenseUtils.getDelay());
	}

	@Test(expected = RuntimeException.class)
	public void missingLicenseFileFails() {
		LicenseUtils.getSoft();
	}

	@Test(expected = RuntimeException.class)
	public void missingLicensePathFails() {
		System.clearProperty(LicenseUtils.LICENSE_PATH);
		// With the property cleared there is no folder to read from, which must throw.
		LicenseUtils.getDelay();
	}

	@Test
	public void printsLicense() throws Exception {
		// Deadline in seconds: three days plus 60 seconds from now, so at least three full days
		// remain when the days are printed.
		long deadline = System.currentTimeMillis() / 1000 + 3 * 24 * 3600 + 60;
		LicenseUtils.printLicense(LicenseUtils.KIND_SOFTKEY_SERVER, 10, -1, 200, deadline, 0);
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("使用独立License文件授权方式"));
		assertTrue(text.contains("允许集群的个数：  不允许"));
		assertTrue(text.contains("允许在线人数:  10"));
		assertTrue(text.contains("允许注册人数：  不限制"));
		assertTrue(text.contains("允许使用天数：   3"));
	}

	@Test
	public void generatesKeys() throws Exception {
		LicenseUtils.createAESKey();
		LicenseUtils.createDSAKey();
		String text = printed.toString("UTF-8");
		assertTrue(text.contains("AES密钥: 32"));
		assertTrue(text.contains("公钥:"));
		assertTrue(text.contains("私钥:"));
	}

	@Test
	public void convertsHex() {
		// toBytes takes either letter case and toString writes lowercase, keeping the leading zero
		// byte as 00.
		assertEquals("00a5ff", LicenseUtils.toString(LicenseUtils.toBytes("00A5fF")));
	}
}
