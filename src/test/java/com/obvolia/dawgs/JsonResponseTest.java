/*
 * Pins down how JsonResponse falls back instead of throwing. A reply that is not JSON, is null,
 * lacks a code, or holds a value of the wrong type gives -1 for the code, "" for strings, 0 for
 * numbers and an empty array for arrays. Well-formed parts of the same reply can still be read.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import com.obvolia.dawgs.util.JsonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseTest {
	@Test
	public void unparsableOrCodelessRepliesGiveDefaults() {
		for (String text : new String[] {"<html>502 Bad Gateway</html>", null}) {
			JsonResponse r = new JsonResponse(text);
			assertEquals(-1, r.getCode());
			// An unparsable reply is held as an empty object, so every accessor after it finds
			// nothing.
			assertEquals("{}", r.toString());
			assertEquals("", r.getDataString("credits"));
			assertEquals(0, r.getDataInt("credits"));
			assertEquals(0, r.getNestedInt("products", 0, "id"));
			assertEquals("", r.getArrayItemString(0, "name"));
			assertEquals(0, r.getArray("data").length);
		}
		// A missing code still gives -1, but data stays readable, and the string "5" is read as
		// the int 5.
		JsonResponse codeless = new JsonResponse("{\"data\":{\"credits\":\"5\"}}");
		assertEquals(-1, codeless.getCode());
		assertEquals(5, codeless.getDataInt("credits"));
	}

	@Test
	public void wrongShapesAndNonNumbersGiveDefaults() {
		// Here data is an array, so data-object lookups give "" while the array-item accessors
		// read it. Index 1 is past the end and also gives "".
		JsonResponse list = new JsonResponse("{\"code\":0,\"data\":[{\"name\":\"Poodle\",\"prodid\":\"two\"}]}");
		assertEquals("", list.getDataString("name"));
		assertEquals("", list.getNestedString("data", 0, "name"));
		assertEquals("Poodle", list.getArrayItemString(0, "name"));
		assertEquals(0, list.getArrayItemInt(0, "prodid"));
		assertEquals("", list.getArrayItemString(1, "name"));
		// A code of "ok", numbers given as "lots" or "", a string where an array is expected, and
		// an object where an array is expected each fall back to the default.
		JsonResponse odd = new JsonResponse("{\"code\":\"ok\",\"data\":{\"credits\":\"lots\",\"fpps\":\"\",\"headers\":\"High\",\"products\":{}}}");
		assertEquals(-1, odd.getCode());
		assertEquals(0, odd.getDataInt("credits"));
		assertEquals(0.0, odd.getDataDouble("fpps"), 0);
		assertEquals(0, odd.getDataArray("headers").length);
		assertEquals("", odd.getNestedString("products", 0, "cost"));
	}
}
