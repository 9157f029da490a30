package api;

import http.ApiRequest;

/** An upload token for the given purpose; each upload needs a fresh one. */
public class TokenRequest extends ApiRequest<String> {
    public TokenRequest(String type) {
        super("upload/token");
        put("type", type);
    }
}
