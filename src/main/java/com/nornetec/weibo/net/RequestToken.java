/*
 * Request token whose raw string is handed unchanged to Token's constructor.
 */
package com.nornetec.weibo.net;

/**
 * 请求token
 * 
 */
public class RequestToken extends Token {
    public RequestToken(String rawString) {
        super(rawString);
    }
}
