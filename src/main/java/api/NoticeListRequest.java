/*
 * Lists a merchant's notices with the page count; the merchant id is sent under the plain key id.
 */
package api;

import com.qualedex.application.model.Notice;
import com.qualedex.application.model.NoticeGroup;

import http.ApiRequest;

public class NoticeListRequest extends ApiRequest<NoticeGroup<Notice>> {

    public NoticeListRequest(String merchantId) {
        super("notice/list");
        put("id", merchantId);
    }
}
