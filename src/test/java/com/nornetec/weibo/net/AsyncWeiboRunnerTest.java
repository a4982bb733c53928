/*
 * Checks AsyncWeiboRunner against a local HTTP server that echoes each request's method and body,
 * answering 200 for /statuses and 404 for any other path. run turns the listener callbacks into
 * one CompletableFuture result. The test feeds it one POST that should succeed and one that should
 * fail.
 */
package com.nornetec.weibo.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class AsyncWeiboRunnerTest {
	/** Runs one request and returns what reached the listener: the response, or the exception. */
	static Object run(Weibo weibo, String url, WeiboParameters params, String method) throws Exception {
		CompletableFuture<Object> got = new CompletableFuture<Object>();
		new AsyncWeiboRunner(weibo).request(null, url, params, method, new AsyncWeiboRunner.RequestListener() {
			public void onComplete(String response) {
				// Prefixing the callback's thread lets the test tell that onComplete ran off the
				// calling thread.
				got.complete(Thread.currentThread() + response);
			}

			public void onError(WeiboException e) {
				got.complete(e);
			}

			public void onIOException(IOException e) {
				got.complete(e);
			}
		});
		// Waits at most ten seconds; a listener that is never called fails the test with
		// TimeoutException.
		return got.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void requestSendsParametersWithTokenAndHandsBackTheOutcome() throws Exception {
		// Port 0 lets the system choose a free port, read back below through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String q = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean ok = ex.getRequestURI().getPath().equals("/statuses");
			ex.sendResponseHeaders(ok ? 200 : 404, 0);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(q.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		try {
			Weibo weibo = new Weibo();
			Field token = Weibo.class.getDeclaredField("mAccessToken");
			token.setAccessible(true);
			token.set(weibo, new RequestToken("tk1"));
			WeiboParameters params = new WeiboParameters();
			params.put("status", "月结 done");
			String base = "http://127.0.0.1:" + server.getAddress().getPort();

			String caller = Thread.currentThread().toString();
			Object done = run(weibo, base + "/statuses", params, "POST");
			assertTrue(done instanceof String && !((String) done).startsWith(caller));
			// The space in the status is encoded as '+', and the token follows the parameter.
			assertTrue(((String) done).endsWith("POST status=%E6%9C%88%E7%BB%93+done&access_token=tk1"));

			Object failed = run(weibo, base + "/missing", params, "POST");
			assertTrue(failed instanceof WeiboException);
			// The 404 reaches onError as a WeiboException whose message starts with the status
			// code.
			assertTrue(((WeiboException) failed).getMessage().startsWith("HTTP 404"));
		} finally {
			server.stop(0);
		}
	}
}
