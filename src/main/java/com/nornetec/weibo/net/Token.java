package com.nornetec.weibo.net;

/**
 * A token as the server handed it over; Weibo sends it with each request as access_token.
 */
public class Token {
    String mToken;

    public Token(String rawString) {
        mToken = rawString;
    }
}
