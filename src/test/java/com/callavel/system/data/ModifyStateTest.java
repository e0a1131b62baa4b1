/*
 * Checks how a row's modify state combines with an incoming state, and how numeric transaction
 * status codes are turned into names.
 */
package com.callavel.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callavel.model.exception.ModelException;

import org.junit.Test;

public class ModifyStateTest {

	@Test
	public void receivesStates() {
		// Receiving EDIT moves NONE to EDIT but leaves NEW as NEW, and DELETE wins over EDIT in
		// either order.
		assertEquals(ModifyState.EDIT, ModifyState.NONE.receive(ModifyState.EDIT));
		assertEquals(ModifyState.NEW, ModifyState.NEW.receive(ModifyState.EDIT));
		assertEquals(ModifyState.DELETE, ModifyState.EDIT.receive(ModifyState.DELETE));
		assertEquals(ModifyState.DELETE, ModifyState.DELETE.receive(ModifyState.EDIT));
	}

	@Test
	public void illegalMoveGivesNull() {
		// Moves with no valid result give null instead of throwing; only a null incoming state
		// throws.
		assertNull(ModifyState.NEW.receive(ModifyState.DELETE));
		assertNull(ModifyState.EDIT.receive(ModifyState.NEW));
	}

	@Test(expected = ModelException.class)
	public void rejectsNullState() {
		ModifyState.NONE.receive(null);
	}

	@Test
	public void namesStatus() {
		assertEquals("COMMITTED", Status.toString(Status.COMMITTED));
		assertEquals("LAZY", Status.toString(10));
	}

	@Test(expected = ModelException.class)
	public void rejectsUnknownStatus() {
		Status.toString(1);
	}
}
