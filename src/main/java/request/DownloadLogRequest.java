/*
 * Asks product/download_log for the log of the given id, parsed as a list of ProductDownloadLog.
 */
package request;

import com.qualedex.application.model.ProductDownloadLog;

import java.util.List;

import http.ApiRequest;

public class DownloadLogRequest extends ApiRequest<List<ProductDownloadLog>> {

    public DownloadLogRequest(String id) {
        super("product/download_log");
        put("id", id);
    }
}
