package z4;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Information;

import http.ApiRequest;

/**
 * The query string (chan=...) goes on the path; the page goes in the form.
 */
public class InformationListRequest extends ApiRequest<Group<Information>> {

    public InformationListRequest(int page, String query) {
        super("information/list?" + query);
        put("page", page);
    }
}
