package api;

import com.qualedex.application.model.AppVersion;

import http.ApiRequest;

/**
 * The latest release when it is newer than the given version code, else null.
 */
public class LatestVersionRequest extends ApiRequest<AppVersion> {

    public LatestVersionRequest(long versionCode) {
        super("app/version");
        put("version_code", versionCode);
    }
}
