package com.nornetec.weibo.net;

import java.util.LinkedHashMap;

/**
 * The names and values of a request's parameters, sent in order.
 */
public class WeiboParameters extends LinkedHashMap<String, String> {
}
