/*
 * Fetches one page of photography entries narrowed by a params string and a region, with the
 * list's total size.
 */
package api;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Photography;

import http.ApiRequest;

public class PhotographyListRequest extends ApiRequest<Group<Photography>> {

    public PhotographyListRequest(int page, String params, String region) {
        super("photography/list");
        put("page", page);
        put("params", params);
        put("region", region);
    }
}
