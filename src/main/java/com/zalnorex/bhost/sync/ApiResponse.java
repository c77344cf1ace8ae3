package com.zalnorex.bhost.sync;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The outcome of one HTTP request: status, body, headers and timing.
 */
final class ApiResponse {

    final ApiRequest request;
    int statusCode;
    String responseBody;
    /** The server's message for an unsuccessful response. */
    String message;
    /** Seconds the completed request took. */
    Double duration;
    /** Seconds the aborted request took. */
    Double abortDuration;
    /** The method and path, naming the request in timings. */
    String requestName;
    /**
     * The map is case-insensitive, so "content-type" finds a "Content-Type" header.
     */
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    // the server is under maintenance: nothing is stored
    boolean aborted;
    // no answer came back (no network, server unreachable)
    boolean unanswered;

    ApiResponse(ApiRequest request) {
        this.request = request;
    }

    /**
     * @return the value of the response header, whatever its case, or null
     */
    String getHeader(String name) {
        return headers.get(name);
    }

    void setHeaders(Map<String, List<String>> fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            // the status line comes with a null name
            if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                // When a header repeats, its last value is the one kept.
                headers.put(field.getKey(), field.getValue().get(field.getValue().size() - 1));
            }
        }
    }

    boolean isAborted() {
        return aborted;
    }

    /**
     * @return whether the callback hears of the abort (as type -96)
     */
    boolean notifiesOnAbort() {
        // An abort on a request without a callback has no one to notify.
        return aborted && request.callback != null;
    }
}
