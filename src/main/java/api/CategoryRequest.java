/*
 * Fetches photography categories as one page of key and name pairs, with no parameters.
 */
package api;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.KeyValue;

import http.ApiRequest;

public class CategoryRequest extends ApiRequest<Group<KeyValue>> {

    public CategoryRequest() {
        super("photography/categories");
    }
}
