/*
 * Registers a merchant account from password, mobile and SMS code plus shop name, short name,
 * address and the location as longitude and latitude strings; the answer is the new user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class MerchantRegisterRequest extends ApiRequest<User> {
    public MerchantRegisterRequest(String password, String mobile, String code, String shopName, String shopShortName, String address, String longitude, String latitude) {
        super("user/register_merchant");
        put("password", password);
        put("mobile", mobile);
        put("code", code);
        put("shop_name", shopName);
        put("shop_short_name", shopShortName);
        put("address", address);
        put("longitude", longitude);
        put("latitude", latitude);
    }
}
