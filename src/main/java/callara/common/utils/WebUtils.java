/*
 * Sends a blocking form-encoded HTTP POST and reads the reply as text, with an async wrapper built
 * on ThreadEx.
 */
package callara.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import callara.common.StringPair;
import callara.common.ThreadEx;
import callara.common.action.ActionEx;

public class WebUtils {
	/** POSTs the pairs form-encoded (UTF-8, a null value as empty); returns the body, or null on failure. */
	public static String post(String url, Iterator<StringPair> args) {
		StringBuilder form = new StringBuilder();
		while (args.hasNext()) {
			StringPair p = args.next();
			// Pairs are joined with '&'. For example ("a", "x y") and ("b", null) give "a=x+y&b=".
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(p.name, StandardCharsets.UTF_8)).append('=')
					.append(p.value == null ? "" : URLEncoder.encode(p.value, StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take 5 s and each read may wait 10 s before failing.
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 gives null, and the body is not read.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** post() on a new thread; cb, when given, gets the body or null there. */
	public static void postAsync(final String url, final Iterator<StringPair> args, final ActionEx cb) {
		// The iterator is consumed on the new thread, so the caller must not use it after this
		// call.
		ThreadEx.invoke(null, arg -> {
			String body = post(url, args);
			// cb runs on the worker thread, not the caller's.
			if (cb != null) cb.work(body);
		});
	}
}
