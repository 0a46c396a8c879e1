/*
 * Checks two pure functions of the OAuth helper: sign, which must reproduce the HMAC-SHA1
 * signatures of two known request examples, and parseReply, which turns a form-encoded token reply
 * into a name-to-value map. Neither needs a server or the app.
 */
package com.news.util;

import static org.junit.Assert.*;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

	/** HMAC-SHA1 signatures of the published examples: RFC 5849 section 1.2 and OAuth 1.0 appendix A.5. */
	@Test
	public void signMatchesPublishedExamples() {
		// A TreeMap keeps the parameters in name order, and the second case below reuses this same
		// map.
		Map<String, String> p = new TreeMap<String, String>();
		p.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
		p.put("oauth_signature_method", "HMAC-SHA1");
		p.put("oauth_timestamp", "137131200");
		p.put("oauth_nonce", "wIjqoS");
		p.put("oauth_callback", "http://printer.example.com/ready");
		// Here the token secret is empty, so only the consumer secret keys the HMAC.
		assertEquals("74KNZJeDHnMBp0EMJ9ZHt/XKycU=",
				OAuth.sign("POST", "https://photos.example.net/initiate", p, "kd94hf93k423kf44", ""));

		// The map becomes the second request: the callback is removed, the timestamp and nonce are
		// overwritten, and the consumer key and signature method carry over.
		p.remove("oauth_callback");
		p.put("file", "vacation.jpg");
		p.put("size", "original");
		p.put("oauth_token", "nnpp935s01sl7vtp");
		p.put("oauth_timestamp", "1191242096");
		p.put("oauth_nonce", "kllo9940pd9333jh");
		p.put("oauth_version", "1.0");
		assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=",
				OAuth.sign("GET", "http://photos.example.net/photos", p, "kd94hf93k423kf44", "pfkkdhi9sl3r4s00"));
	}

	/** Token replies: pairs percent-decoded, a pair without a name or "=" skipped, an empty reply gives nothing. */
	@Test
	public void parseReplyDecodesPairs() {
		Map<String, String> m = OAuth.parseReply("oauth_token=ab%2Bc&oauth_token_secret=s%3D1&junk&=x&user_id=");
		assertEquals("ab+c", m.get("oauth_token"));
		assertEquals("s=1", m.get("oauth_token_secret"));
		assertEquals("", m.get("user_id"));
		// A size of 3 shows that "junk" (no "=") and "=x" (no name) were both dropped, while
		// "user_id=" was kept with an empty value.
		assertEquals(3, m.size());
		assertTrue(OAuth.parseReply("").isEmpty());
	}
}
