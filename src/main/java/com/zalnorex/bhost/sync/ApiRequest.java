package com.zalnorex.bhost.sync;

import com.zalnorex.bhost.util.KeyValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.entity.StringEntity;

/**
 * One call to the API: where it goes, how, what it sends, and the routing
 * data the {@link RequestManager} uses to store its response.
 * <p/>
 * method: 0 POST, 1 GET, 2 DELETE, 3 PUT. GET and DELETE send their
 * parameters in the query string; POST and PUT send them form-urlencoded, or as
 * multipart/form-data when files are added. A raw body is sent as it is.
 */
public final class ApiRequest {

    static final int POST = 0;
    static final int GET = 1;
    static final int DELETE = 2;
    static final int PUT = 3;

    /**
     * Shared by all requests. It gives each non-GET request its own category.
     */
    private static final AtomicLong sequence = new AtomicLong();

    public String url;
    /** Request id, echoed to the callback. */
    public int type;
    public int method;
    /** Whether the stored account's credentials are sent. */
    public boolean authenticated;
    /** Key of the rows the response is stored under; the URL by default. */
    public String source;
    /**
     * With the source, the key of the running task: a new request with the same key
     * cancels the previous one. Null for GET; unique for the other methods, so a
     * change sent to the server is never cancelled.
     */
    public String category;
    /** Data kept for the response handling and the callback. */
    public Object payload;
    /** First page: the cached list is replaced. */
    public boolean firstPage;
    public RequestCallback callback;
    /** Raw body of a POST or PUT, sent with its content type; the parameters then go in the query string. */
    public StringEntity entity;

    final ArrayList<KeyValuePair<String, String>> parameters = new ArrayList<>();
    final ArrayList<FilePart> files = new ArrayList<>();

    // credentials given explicitly, instead of the stored account's
    String email;
    String password;

    public ApiRequest(String url, int type, int method, boolean authenticated) {
        this.url = url;
        this.type = type;
        this.method = method;
        this.authenticated = authenticated;
        this.source = url;
        if (method != GET) {
            // Categories run "#1", "#2", and so on. Two POSTs to the same URL get different
            // running-task keys, so neither cancels the other. A GET keeps a null category, giving
            // the key "null" + url, so a second GET to that URL replaces the first.
            this.category = "#" + sequence.incrementAndGet();
        }
    }

    /**
     * A GET authenticated with the given credentials (sign in: users/verify.json).
     */
    public ApiRequest(String url, String email, String password) {
        // Type 40000000. The explicit email makes these credentials win over the stored account.
        this(url, 40000000, GET, true);
        this.email = email;
        this.password = password;
    }

    /**
     * @param value the value, or null to send it empty (clears the field)
     */
    public void addParameter(String name, String value) {
        // Order and duplicates are kept: a name added twice is sent twice.
        parameters.add(new KeyValuePair<>(name, value));
    }

    /**
     * Adds a file; the request is then sent as multipart/form-data.
     */
    public void addFile(String name, File file, String mimeType) {
        // When any file is added, the raw entity is not sent.
        files.add(new FilePart(name, file, mimeType));
    }
}
