package com.zalnorex.bhost.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.KeyValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs one {@link ApiRequest} over HTTP in the background, lets the manager
 * store the response, then hands the result to the request's callback on the UI thread.
 * <p/>
 * Authenticated requests carry HTTP Basic email:password of the stored account,
 * or its Facebook/Twitter token as a Bearer token. A 503 answer means the server
 * is under maintenance, a 426 that this version must be updated: the request is aborted.
 */
final class RequestTask extends AsyncTask<ApiRequest, Void, Object> {

    private static final String TAG = "RequestTask";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;
    /**
     * Indexed by ApiRequest.method: 0 POST, 1 GET, 2 DELETE, 3 PUT.
     */
    private static final String[] METHODS = {"POST", "GET", "DELETE", "PUT"};

    final RequestManager manager;
    ApiResponse response;

    RequestTask(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    protected Object doInBackground(ApiRequest... requests) {
        ApiRequest request = requests[0];
        ApiResponse response = new ApiResponse(request);
        this.response = response;
        // A method outside 0..3 is sent as GET. open() then also puts its parameters in the query
        // string.
        String verb = request.method >= 0 && request.method < METHODS.length ? METHODS[request.method] : "GET";
        // For example "GET users/suggested.json" when the URL starts with the base.
        response.requestName = verb + " " + requestPath(request.url);

        // elapsedRealtime is monotonic, so a wall-clock change does not skew the durations.
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = open(request, verb);
            response.statusCode = connection.getResponseCode();
            response.setHeaders(connection.getHeaderFields());
            // For a status of 400 or more, getInputStream throws, so the error stream is read
            // instead. When that stream is null, the body is "".
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.responseBody = in != null ? readString(in) : "";
            if (response.statusCode < 200 || response.statusCode > 299) {
                response.message = connection.getResponseMessage();
            }
        } catch (IOException e) {
            Log.w(TAG, response.requestName + " failed: " + e);
            // no answer: reported as no network available
            response.unanswered = true;
            // Any I/O failure, timeouts included, is reported with the same status as having no
            // network.
            response.statusCode = 10012;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        double seconds = (SystemClock.elapsedRealtime() - start) / 1000.0;
        // Exactly one duration is set. abortDuration is set for 503 and 426, and duration for
        // every other status.
        if (response.statusCode == 503 || response.statusCode == 426) {
            response.aborted = true;
            response.abortDuration = seconds;
        } else {
            response.duration = seconds;
        }

        // Cancelled or unanswered requests skip processResponse, so nothing is stored. An
        // unanswered one still reaches onPostExecute with a null result.
        if (isCancelled() || response.unanswered) {
            return null;
        }
        return manager.processResponse(response);
    }

    @Override
    protected void onPostExecute(Object result) {
        removeFromManager();
        if (response != null) {
            manager.deliverResult(response, result);
        }
    }

    @Override
    protected void onCancelled(Object result) {
        removeFromManager();
    }

    private void removeFromManager() {
        if (response == null) {
            return;
        }
        // The key is category + source. A GET has a null category, so its key is "null" + url.
        String key = String.valueOf(response.request.category) + response.request.source;
        synchronized (manager.runningTasks) {
            // The entry is removed only if it still maps to this task. A newer task that replaced
            // it under the same key stays registered.
            if (manager.runningTasks.get(key) == this) {
                manager.runningTasks.remove(key);
            }
        }
    }

    private HttpURLConnection open(ApiRequest request, String verb) throws IOException {
        boolean hasBody = request.method == ApiRequest.POST || request.method == ApiRequest.PUT;
        String url = request.url;
        byte[] body = null;
        String contentType = null;

        // The branch order sets the body. Without a body, parameters go in the query. Otherwise
        // files mean multipart and the entity is ignored; else an entity means a raw body; else
        // the body is form-urlencoded.
        if (!hasBody) {
            url = withQuery(url, encodeParameters(request));
        } else if (!request.files.isEmpty()) {
            // The boundary comes from nanoTime, so it differs per call.
            String boundary = "BoastFormBoundary" + Long.toHexString(System.nanoTime());
            body = multipartBody(request, boundary);
            contentType = "multipart/form-data; boundary=" + boundary;
        } else if (request.entity != null) {
            // The body holds only the entity, so the parameters move to the query string.
            url = withQuery(url, encodeParameters(request));
            body = readBytes(request.entity.getContent());
            contentType = request.entity.getContentType() != null ? request.entity.getContentType().getValue() : "text/plain";
        } else {
            body = encodeParameters(request).getBytes("UTF-8");
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setRequestMethod(verb);
        connection.setRequestProperty("Accept", "application/json");
        String authorization = authorization(request);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // not streamed: a streamed body can't be answered with a readable 401
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        // The connection is returned open; doInBackground disconnects it in its finally block.
        return connection;
    }

    /**
     * @return the Authorization header value, or null when none is sent
     */
    private String authorization(ApiRequest request) {
        // Explicit credentials are sent even when authenticated is false.
        if (request.email != null) {
            return basic(request.email, request.password);
        }
        if (!request.authenticated) {
            return null;
        }
        Context context = manager.context;
        Account account = AppUtils.getUserAccount(context);
        if (account == null) {
            return null;
        }
        AccountManager accountManager = AccountManager.get(context);
        String password = accountManager.getPassword(account);
        // Precedence: a stored password gives Basic with the stored email, or with the account
        // name. Otherwise the Facebook token, then the Twitter token, is sent as Bearer. With none
        // of these, no header is sent.
        if (password != null) {
            String email = accountManager.getUserData(account, "email");
            return basic(email != null ? email : account.name, password);
        }
        String token = accountManager.getUserData(account, "authTokenfacebook");
        if (token == null) {
            token = accountManager.getUserData(account, "authTokenTwitter");
        }
        return token != null ? "Bearer " + token : null;
    }

    private static String basic(String user, String password) {
        // A null password is sent empty, as "user:". NO_WRAP keeps the value on one header line.
        // For example "a:b" becomes "Basic YTpi".
        String pair = user + ":" + (password != null ? password : "");
        try {
            return "Basic " + Base64.encodeToString(pair.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
    }

    private static String encodeParameters(ApiRequest request) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (KeyValuePair<String, String> parameter : request.parameters) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Form encoding turns spaces into '+'. Pages give, for example, "page=2&per_page=20".
            builder.append(URLEncoder.encode(parameter.key, "UTF-8"));
            builder.append('=');
            // a null value is sent empty
            builder.append(parameter.value != null ? URLEncoder.encode(parameter.value, "UTF-8") : "");
        }
        return builder.toString();
    }

    private static String withQuery(String url, String query) {
        // An empty query leaves the URL unchanged. A URL that already has '?' gets '&':
        // "x.json?a=1" becomes "x.json?a=1&page=2".
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private static byte[] multipartBody(ApiRequest request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (KeyValuePair<String, String> parameter : request.parameters) {
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + parameter.key + "\"\r\n");
            write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
            write(out, parameter.value != null ? parameter.value : "");
            write(out, "\r\n");
        }
        for (FilePart part : request.files) {
            File file = part.file;
            // A missing file is left out with a warning, and the rest of the request is still
            // sent.
            if (file == null || !file.isFile()) {
                Log.w(TAG, "file missing, not sent: " + part.name);
                continue;
            }
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + file.getName() + "\"\r\n");
            write(out, "Content-Type: " + (part.mimeType != null ? part.mimeType : "application/octet-stream") + "\r\n\r\n");
            // The whole file is held in memory, and readBytes closes the stream.
            out.write(readBytes(new FileInputStream(file)));
            write(out, "\r\n");
        }
        // The closing delimiter ends with "--".
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppUtils.copyStream(in, out);
            return out.toByteArray();
        } finally {
            // The stream is closed even when the copy fails.
            in.close();
        }
    }

    private static String readString(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /**
     * @return the URL without the API base, naming the request
     */
    private static String requestPath(String url) {
        String base = RequestManager.getBaseUrl();
        // When the URL does not start with the base, it is returned whole.
        return url != null && base != null && url.startsWith(base) ? url.substring(base.length()) : url;
    }
}
