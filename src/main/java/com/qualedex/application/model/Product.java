/*
 * A product that can move between screens in a Parcel: the constructor reads and writeToParcel
 * writes the same nine fields in the same order, and CREATOR rebuilds products from that stream.
 * PropsBean holds the property name and value pairs and is itself Parcelable, so the props list
 * goes out as a typed list. Only follow can change after loading.
 */
package com.qualedex.application.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Product implements Parcelable {

    private String id;
    private String brand;
    private String article_number;
    private String detail_txt;
    private List<String> detail_images;
    private List<PropsBean> props;
    private boolean follow;
    private String index_image;
    private String price;

    /**
     * Fields must be read in exactly the order writeToParcel writes them; reading brand before id,
     * for example, would put each value into the other field.
     */
    protected Product(Parcel in) {
        id = in.readString();
        brand = in.readString();
        article_number = in.readString();
        detail_txt = in.readString();
        // Pairs with writeStringList: a null list is written as -1 and read back as null.
        detail_images = in.createStringArrayList();
        props = in.createTypedArrayList(PropsBean.CREATOR);
        // The boolean travels as one byte written as 1 or 0; any nonzero byte reads back as true.
        follow = in.readByte() != 0;
        index_image = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(brand);
        dest.writeString(article_number);
        dest.writeString(detail_txt);
        dest.writeStringList(detail_images);
        dest.writeTypedList(props);
        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeString(index_image);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are set.
        return 0;
    }

    /**
     * Parcelable requires this field: the framework finds it by the name CREATOR to rebuild single
     * products and arrays of them.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getArticle_number() {
        return article_number;
    }

    public String getDetail_txt() {
        return detail_txt;
    }

    public List<String> getDetail_images() {
        return detail_images;
    }

    public List<PropsBean> getProps() {
        return props;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getIndex_image() {
        return index_image;
    }

    public String getPrice() {
        return price;
    }

    /**
     * A property name and value pair; unlike Product it has a public constructor and setters, so
     * it can be built locally.
     */
    public static class PropsBean implements Parcelable {

        private String pname;
        private String vname;

        public PropsBean() {
        }

        /**
         * Reads pname then vname, the same order writeToParcel uses.
         */
        protected PropsBean(Parcel in) {
            pname = in.readString();
            vname = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pname);
            dest.writeString(vname);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Product's parcel constructor uses this to read back the props list.
         */
        public static final Creator<PropsBean> CREATOR = new Creator<PropsBean>() {
            @Override
            public PropsBean createFromParcel(Parcel in) {
                return new PropsBean(in);
            }

            @Override
            public PropsBean[] newArray(int size) {
                return new PropsBean[size];
            }
        };

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }
    }
}
