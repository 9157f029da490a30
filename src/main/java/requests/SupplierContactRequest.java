/*
 * Asks supplier/contact for a SupplierContactInfo, keyed by the supplier and the goods number,
 * which is sent as goods_sn.
 */
package requests;

import com.qualedex.application.model.SupplierContactInfo;

import http.ApiRequest;

public class SupplierContactRequest extends ApiRequest<SupplierContactInfo> {

    public SupplierContactRequest(String supplier, String goodsSn) {
        super("supplier/contact");
        put("supplier", supplier);
        put("goods_sn", goodsSn);
    }
}
