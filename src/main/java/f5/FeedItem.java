/*
 * Holds the data for one home feed cell. Each constructor fills only the fields of its own kind
 * and leaves the others null. The type is stored as given and is not checked against the
 * constructor used, so readers must pick getters that match getType.
 */
package f5;

import com.qualedex.application.model.Advert;
import com.qualedex.application.model.Product;

import java.util.List;

/**
 * One home feed cell. Type 0 is a product, 1 an advert row with left and right adverts, 2 a banner
 * group.
 */
public class FeedItem {

    private int type;
    private Product product;
    private List<Advert> leftAdverts;
    private List<Advert> rightAdverts;
    private List<Advert> bannerAdverts;

    public FeedItem(int type, Product product) {
        this.type = type;
        this.product = product;
    }

    /**
     * Both lists are kept by reference, so a caller's later changes show through the getters.
     */
    public FeedItem(int type, List<Advert> leftAdverts, List<Advert> rightAdverts) {
        this.type = type;
        this.leftAdverts = leftAdverts;
        this.rightAdverts = rightAdverts;
    }

    public FeedItem(int type, List<Advert> bannerAdverts) {
        this.type = type;
        this.bannerAdverts = bannerAdverts;
    }

    public int getType() {
        return type;
    }

    public Product getProduct() {
        return product;
    }

    public List<Advert> getLeftAdverts() {
        return leftAdverts;
    }

    public List<Advert> getRightAdverts() {
        return rightAdverts;
    }

    public List<Advert> getBannerAdverts() {
        return bannerAdverts;
    }
}
