package z4;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Information;

import http.ApiRequest;

/**
 * url holds the query string (chan=...), which goes on the path; the page goes in the form.
 */
public class InformationListRequest extends ApiRequest<Group<Information>> {

    public InformationListRequest(int page, String url) {
        super("information/list?" + url);
        put("page", page);
    }
}
