/*
 * Starts GetSessionKeyService through Robolectric and waits for it to store a session key in App.
 * The test checks that the key is one the backend issued, and that a later login keeps the same
 * key without the backend issuing a second one.
 */
package com.brasavo.waimai_business.service;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The session-key service, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class GetSessionKeyServiceTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
		// Clears the key so the next test does not start with this test's key already set.
		App.setSessionKey(null);
	}

	@Test
	public void sessionKeyServiceFetchesTheKeyThatBaseClientSends() throws Exception {
		// Null first, so the wait below ends only once the service has stored a key.
		App.setSessionKey(null);
		Robolectric.buildService(GetSessionKeyService.class).create().startCommand(0, 1);
		waitFor(() -> App.getSessionKey() != null);
		String key = App.getSessionKey();
		assertTrue(backend().getAsJsonArray("sessionKeys").toString().contains("\"" + key + "\""));

		// a request through BaseClient carries it: the backend answers it without renewing the key
		TestSupport.login("13800000001", "111111");
		assertEquals(key, App.getSessionKey());
		// Exactly one issued key after the login shows that the request reused the fetched key.
		assertEquals(1, backend().getAsJsonArray("sessionKeys").size());
	}
}
