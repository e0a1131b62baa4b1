package com.callavel.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callavel.example.ExampleTestCase;
import com.callavel.model.Activity;
import com.callavel.model.ModelUtils;
import com.callavel.model.Process;
import com.callavel.system.action.ActionUtils;
import com.callavel.system.context.ActionContextImpl;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

/**
 * The request's Transaction as action code uses it, inside the action /demo main depth.
 */
public class TransactionTest extends ExampleTestCase {
	private Transaction transaction;

	@Before
	public void enterAction() {
		Process process = ModelUtils.getProcess("/demo");
		Activity activity = process.getActivity("main");
		// Pushing an action context for /demo, activity main, action depth makes the transaction
		// calls run as if from inside that action.
		ActionUtils.getRequestContext().getActionContextStack().push(new ActionContextImpl(process, activity, activity.getAction("depth"), null, null));
		transaction = ActionUtils.getRequestContext().getTransaction();
	}

	@Test
	public void closingOneConnectionTwiceKeepsTheOther() throws Exception {
		Connection first = transaction.getConnection("/"), second = transaction.getConnection("/");
		first.close();
		// A second close of the same connection must not affect the other connection taken from
		// the same source.
		first.close();
		assertTrue(second.createStatement().executeQuery("SELECT 1").next());
		second.close();
	}

	@Test
	public void failedCommitRollsBack() throws Exception {
		String jdbc = "org.h2.Driver;jdbc:h2:mem:commit;sa;sa";
		transaction.begin();
		// The H2 SHUTDOWN command closes the in-memory database under the open transaction, so the
		// commit that follows fails with SQLException.
		transaction.getConnectionWithJndi(jdbc).createStatement().execute("SHUTDOWN");
		try {
			transaction.commit();
			fail();
		} catch (SQLException e) {
			assertEquals(Status.ROLLEDBACK, transaction.getStatus());
		}
		// A new begin and a fresh connection on the same string still work after the failed
		// commit.
		transaction.begin();
		assertTrue(transaction.getConnectionWithJndi(jdbc).createStatement().executeQuery("SELECT 1").next());
		transaction.commit();
	}
}
