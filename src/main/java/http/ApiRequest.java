/*
 * Subclasses supply the path and add form fields with put. execute reports onStart on the calling
 * thread, runs the POST on one shared worker thread and posts the status and body back to the main
 * thread. There, deliver unpacks the JSON envelope and parseData turns its data member into T. The
 * token of the user signed in when execute is called goes in a header.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualedex.application.K3Application;
import com.qualedex.application.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.ConfigManager;

/**
 * A POST to the API server; the answer's envelope {"code":0,"msg":"","data":...} gives the
 * callback's result, with data parsed by Gson into T (the subclass's type argument).
 */
public abstract class ApiRequest<T> {

    /** One request at a time, so answers come back in the order the requests were made. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Posts results back to the main thread, where callbacks run.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected static final Gson GSON = new Gson();

    private final String path;
    /**
     * Insertion order is kept, so form fields go out in the order put was called; a repeated key
     * overwrites the earlier value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected RequestCallback<T> callback;

    protected ApiRequest(String path) {
        this.path = path;
    }

    protected ApiRequest<T> put(String key, Object value) {
        // Null values are dropped, so the field is left out of the form rather than sent as
        // "null".
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Runs the request off the main thread. Callbacks are dropped once the owner is destroyed.
     */
    public void execute(final LifecycleOwner owner) {
        // Runs synchronously on the caller's thread before any network work.
        if (callback != null) {
            callback.onStart();
        }
        // The URL and user are read on the calling thread, so a later change to either does not
        // affect this request.
        final String url = ConfigManager.getConfig() + path;
        final User user = K3Application.getInstance().getUserManager().getUser();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // -1 marks that no HTTP status was read, as when connecting fails.
                int status = -1;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    if (user != null && user.getToken() != null) {
                        connection.setRequestProperty("token", user.getToken());
                    }
                    writeBody(connection);
                    status = connection.getResponseCode();
                    // A status of 400 or above carries its body on the error stream;
                    // getInputStream would throw there.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : read(in);
                } catch (IOException e) {
                    // A null body tells deliver there was no answer, whatever status was read; a
                    // read failure after status 200 still gives onFailure(-1).
                    body = null;
                }
                final int finalStatus = status;
                final String finalBody = body;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time on the main thread. A destroyed owner, or a
                        // callback cleared in the meantime, gets nothing, not even onFinish.
                        if (callback == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            return;
                        }
                        deliver(finalStatus, finalBody);
                        // onFinish follows every delivered outcome, success or failure.
                        callback.onFinish();
                    }
                });
            }
        });
    }

    protected void writeBody(HttpURLConnection connection) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, so "a b" becomes "a+b", and pairs are
            // joined as k1=v1&k2=v2.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /**
     * Hands the answer to the callback: code 0 gives onSuccess; any other code, or an HTTP error,
     * gives onFailure and onFailureResponseBody; no answer gives onFailure(-1).
     */
    protected void deliver(int status, String body) {
        if (body == null) {
            callback.onFailure(-1, "网络连接失败，请稍后重试");
            return;
        }
        JsonObject envelope;
        try {
            // A body that is not a JSON object, such as an HTML error page, goes to the catch.
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            callback.onFailure(status, "数据解析失败");
            callback.onFailureResponseBody(status, body);
            return;
        }
        // Without a code member the HTTP status stands in; for example, 500 with {"msg":"x"} gives
        // onFailure(500, "x").
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : status;
        // Success needs both HTTP 200 and code 0. Code 0 with any other status goes to
        // onFailure(0, msg).
        if (status == HttpURLConnection.HTTP_OK && code == 0) {
            T data;
            try {
                // Gson errors are runtime exceptions. A data parse failure calls only onFailure,
                // not onFailureResponseBody.
                data = parseData(envelope.get("data"));
            } catch (RuntimeException e) {
                callback.onFailure(status, "数据解析失败");
                return;
            }
            callback.onSuccess(data);
        } else {
            // A missing or JSON-null msg gives an empty message.
            String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
            callback.onFailure(code, msg);
            callback.onFailureResponseBody(status, body);
        }
    }

    @SuppressWarnings("unchecked")
    protected T parseData(JsonElement data) {
        // Reads T from the class's direct superclass, so the concrete request must itself extend
        // ApiRequest with a concrete type argument. The lookup runs even when data is null.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Absent or JSON-null data yields a null T, which still goes to onSuccess.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // For String, a primitive gives its text unquoted, and an object or array gives its
            // JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, type);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until read reports the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decodes as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
