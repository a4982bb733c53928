package com.nornetec.weibo.net;

/**
 * A request that failed: no connection, or an error status from the server.
 */
public class WeiboException extends Exception {
    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
