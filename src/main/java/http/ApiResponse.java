package http;

/**
 * One answered request as the callbacks see it: the parsed body and the HTTP status code.
 */
public final class ApiResponse<T> {
    public final T body;
    public final int code;

    public ApiResponse(T body, int code) {
        this.body = body;
        this.code = code;
    }
}
