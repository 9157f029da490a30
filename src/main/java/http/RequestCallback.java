package http;

/**
 * Callbacks of one ApiRequest, all on the main thread: onStart, then onSuccess or onFailure (with
 * onFailureResponseBody for an error answer), then onFinish.
 */
public abstract class RequestCallback<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T data);

    public void onFailure(int code, String msg) {
    }

    public void onFailureResponseBody(int statusCode, String responseBody) {
    }

    public void onFinish() {
    }
}
