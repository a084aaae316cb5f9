/*
 * Checks a response cache reached through getInstance: UTF-8 bytes stored under a request type and
 * page come back as the same text, but only for the first pages of some request types. Other
 * pages, other types and anything never stored give null.
 */
package com.vallaria.beauty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseCachePolicyTest {

	private final ResponseCachePolicy cache = ResponseCachePolicy.getInstance();

	@Test
	public void storedFirstPageComesBackForItsRequestType() throws Exception {
		String home = "{\"header\":{\"result\":\"1\"},\"body\":{\"topic\":[{\"title\":\"春季护肤\"}]}}";
		String search = "{\"header\":{\"result\":\"1\"},\"body\":{\"topic\":[]}}";
		cache.cacheResponseData("F01.41", 1, home.getBytes("UTF-8"));
		cache.cacheResponseData("F01.47", 1, search.getBytes("UTF-8"));

		assertEquals(home, cache.getResponseCacheData("F01.41", 1));
		assertEquals(search, cache.getResponseCacheData("F01.47", 1));
		// F01.60 was never stored, so null is expected here rather than another type's first page.
		assertNull(cache.getResponseCacheData("F01.60", 1));
	}

	@Test
	public void onlyFirstPagesOfCachedTypesAreKept() throws Exception {
		cache.cacheResponseData("F01.41", 2, "page2".getBytes("UTF-8"));
		cache.cacheResponseData("F01.24", 1, "login".getBytes("UTF-8"));

		// F01.41 page 2 and F01.24 page 1 are both stored above, yet neither is expected to be
		// kept.
		assertNull(cache.getResponseCacheData("F01.41", 2));
		assertNull(cache.getResponseCacheData("F01.24", 1));
	}
}
