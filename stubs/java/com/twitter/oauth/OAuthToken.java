// Stand-in for Twitter's OAuth 1.0a sign-in service: an access token and its secret.
package com.twitter.oauth;

public final class OAuthToken {
    public final String token;
    public final String secret;

    public OAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
