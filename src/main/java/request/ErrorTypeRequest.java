/*
 * Fetches a Group of Strings from product/error_types and adds no parameters.
 */
package request;

import com.qualedex.application.model.Group;

import http.ApiRequest;

public class ErrorTypeRequest extends ApiRequest<Group<String>> {

    public ErrorTypeRequest() {
        super("product/error_types");
    }
}
