/*
 * Fetches the dynamics posted for one photography entry, as notices with their page count.
 */
package api;

import com.qualedex.application.model.Notice;
import com.qualedex.application.model.NoticeGroup;

import http.ApiRequest;

public class NoticeRequest extends ApiRequest<NoticeGroup<Notice>> {

    public NoticeRequest(String photographyId) {
        super("photography/dynamics");
        put("photography_id", photographyId);
    }
}
