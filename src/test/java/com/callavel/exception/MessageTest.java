/*
 * Checks that exception message enums are found by their five-digit number, that the business and
 * system sets keep separate numbers, and that the error code prefixes the message text with a
 * colon.
 */
package com.callavel.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.callavel.model.exception.ModelException;

import org.junit.Test;

public class MessageTest {

	@Test
	public void looksUpMessagesByNumber() {
		// The same number resolves to the enum constant itself, and the exception message is the
		// error code, a colon, then the text.
		assertSame(BusinessException.Message.invalidPassword, BusinessException.Message.getMessageByNumber("00002"));
		assertEquals("ACME-B00002:密码错误！", new BusinessException(BusinessException.Message.invalidPassword).getMessage());
		SystemException.Message expired = SystemException.Message.getMessageByNumber("90004");
		assertSame(SystemException.Message.LicenseExpired, expired);
		assertEquals("ACME-S90004", expired.getErrorCode());
		assertEquals("ACME-S90004:License已过期！", new SystemException(expired).getMessage());
	}

	@Test
	public void unknownNumberHasNoMessage() {
		// Each set returns null for a number it lacks, even when the other set defines that
		// number.
		assertNull(SystemException.Message.getMessageByNumber("99999"));
		assertNull(BusinessException.Message.getMessageByNumber("90004"));
	}

	@Test(expected = ModelException.class)
	public void rejectsNumberOfWrongLength() {
		// A four-digit number fails the length check with ModelException.
		CallavelException.checkErrorNumber("0001");
	}
}
