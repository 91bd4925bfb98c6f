/*
 * Fetches a URL with 10-second connect and read timeouts and returns the body of a 200 answer or
 * null, recording in hijacked whether the answer came by way of a redirect or from another host.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private final boolean followRedirects;
    // the answer was a redirect elsewhere, not the server's
    public boolean hijacked;

    public HttpClient(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    // the body of a 200 answer, or null
    public String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(followRedirects);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // With redirects off a 3xx answer sets it; with them on, a final host other than the
            // requested one does, e.g. a request to host a that ends at host b. An exception
            // before this line leaves the previous value.
            hijacked = code / 100 == 3 || !conn.getURL().getHost().equals(new URL(url).getHost());
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            UpdateLogger.log("REQUEST: failed " + e);
            return null;
        }
    }
}
