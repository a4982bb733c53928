/*
 * Runs a Weibo request off the calling thread: each request call starts a new thread that calls
 * the held Weibo's request with its access token, read when the thread runs, and reports the
 * outcome to the given RequestListener.
 */
package com.nornetec.weibo.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
    public static interface RequestListener {
        public void onIOException(IOException e);

        public void onError(WeiboException e);

        /*
         * Called when the request completes without error.
         */
        public void onComplete(String response);
    }

    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        mWeibo = weibo;
    }

    public void request(final Context context, final String url,
            final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        // The listener callbacks run on this new thread, not the caller's, so Android UI work
        // inside them has to be posted back to the main thread; only WeiboException is routed to
        // onError.
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = mWeibo.request(context, url, params,
                            httpMethod, mWeibo.getAccessToken());
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

}
