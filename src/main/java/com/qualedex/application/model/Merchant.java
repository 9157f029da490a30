/*
 * A merchant as loaded: identity, brand, shop link, tags, earlier title and brand, addresses,
 * product and seller counts, entry time and recent products. Only follow has a setter, so the rest
 * stays as loaded.
 */
package com.qualedex.application.model;

import com.qualedex.application.map.MapAddress;

import java.util.List;

public class Merchant {

    private String uid;
    private String title;
    private String brand;
    private String avatar;
    private String level_pic;
    private String subdomain_url;
    private int is_supply;
    private List<String> list_tags;
    private String history_title;
    private String history_brand;
    private List<MapAddress> address;
    private int productNum;
    private int sellerNum;
    private String enter_time;
    private List<NewProductBean> newProduct;
    /**
     * The only field with a setter, so the follow state can be flipped locally without reloading
     * the merchant.
     */
    private boolean follow;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getBrand() {
        return brand;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel_pic() {
        return level_pic;
    }

    public String getSubdomain_url() {
        return subdomain_url;
    }

    public int getIs_supply() {
        return is_supply;
    }

    public List<String> getList_tags() {
        return list_tags;
    }

    public String getHistory_title() {
        return history_title;
    }

    public String getHistory_brand() {
        return history_brand;
    }

    public List<MapAddress> getAddress() {
        return address;
    }

    /**
     * The pickup address, which is the first entry of the address list, or null when there is none.
     */
    public String getFirstAddress() {
        // An entry whose text is null also gives null, the same as having no list.
        return address == null || address.isEmpty() ? null : address.get(0).getAddress();
    }

    public int getProductNum() {
        return productNum;
    }

    public int getSellerNum() {
        return sellerNum;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public List<NewProductBean> getNewProduct() {
        return newProduct;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Only the cover image of each recent product is kept.
     */
    public static class NewProductBean {

        private String index_image;

        public String getIndex_image() {
            return index_image;
        }
    }
}
