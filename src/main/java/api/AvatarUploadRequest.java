package api;

import android.util.Base64;

import http.ApiRequest;

/** Uploads the avatar image (base64 in the form); the answer is its new URL. */
public class AvatarUploadRequest extends ApiRequest<String> {
    public AvatarUploadRequest(byte[] image) {
        super("user/avatar");
        put("avatar", Base64.encodeToString(image, Base64.NO_WRAP));
    }
}
