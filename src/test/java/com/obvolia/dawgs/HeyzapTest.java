/*
 * Exercises two Heyzap SDK pieces directly. One is FeedView, which is fed a list through a(...)
 * and read back as adapter items. The other is the parameter class j, whose a() form-encodes the
 * pairs added to it and whose private b() gives the same text as a query string.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import com.heyzap.http.j;
import com.heyzap.sdk.FeedView;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeyzapTest {
	@Test
	public void feedViewListsItsItems() {
		FeedView feed = new FeedView(RuntimeEnvironment.getApplication());
		feed.a(Arrays.asList("Rex checked in", "Fido scored 50,000"));
		assertEquals(2, feed.getCount());
		assertEquals("Fido scored 50,000", feed.getItemAtPosition(1));
	}

	@Test
	public void paramsMakeTheFormBodyAndQueryString() throws Exception {
		j params = new j();
		params.a("score", "50,000");
		params.a("name", "Rex Dog");
		// A null value is left out of the body entirely.
		params.a("skipped", null);
		String body = EntityUtils.toString(params.a());
		// URL form encoding turns the comma into %2C and the space into +.
		assertTrue(body, body.contains("score=50%2C000") && body.contains("name=Rex+Dog") && !body.contains("skipped"));
		// b is not accessible from the test, so it is reached by reflection.
		Method query = j.class.getDeclaredMethod("b");
		query.setAccessible(true);
		assertEquals(body, query.invoke(params));
	}
}
