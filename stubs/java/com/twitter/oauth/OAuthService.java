// Stand-in for Twitter's OAuth 1.0a sign-in service (oauth/request_token, oauth/authorize, oauth/access_token): tokens are issued locally, no network.
package com.twitter.oauth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Twitter sign-in for one consumer (app key and secret). The signed-in Twitter user is the system
 * property {@code twitter.oauth.user} (default "twitter_user"); the same user always gets the same access token.
 */
public final class OAuthService {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** request token -> verifier, once authorized (null before) */
    private static final Map<String, String> REQUESTS = new HashMap<String, String>();

    private final String consumerKey;
    private final String consumerSecret;

    public OAuthService(String consumerKey, String consumerSecret) {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("consumer key and secret are required");
        }
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /** Step 1: a new, not yet authorized request token. */
    public String getRequestToken() {
        String token = "rt-" + randomHex(16);
        synchronized (REQUESTS) {
            REQUESTS.put(token, null);
        }
        return token;
    }

    /** Step 2: the user grants the app access; returns the verifier of the request token. */
    public String authorize(String requestToken) {
        synchronized (REQUESTS) {
            if (!REQUESTS.containsKey(requestToken)) {
                throw new IllegalStateException("unknown request token");
            }
            String verifier = randomHex(8);
            REQUESTS.put(requestToken, verifier);
            return verifier;
        }
    }

    /** Step 3: trades an authorized request token for the user's access token and secret. */
    public OAuthToken getAccessToken(String requestToken, String verifier) {
        synchronized (REQUESTS) {
            String expected = REQUESTS.get(requestToken);
            if (expected == null || !expected.equals(verifier)) {
                throw new IllegalStateException("request token not authorized");
            }
            REQUESTS.remove(requestToken);
        }
        String user = System.getProperty("twitter.oauth.user", "twitter_user");
        String token = "tw-" + user + "-" + digest(consumerKey + ":" + user).substring(0, 16);
        String secret = digest(consumerSecret + ":" + token).substring(0, 32);
        return new OAuthToken(token, secret);
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return hex(data);
    }

    private static String digest(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
