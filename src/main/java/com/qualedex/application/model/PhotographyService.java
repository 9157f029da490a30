/*
 * One photography service item: cover image, brand, article number, characters and price; price is
 * a string, so it is shown as given rather than computed.
 */
package com.qualedex.application.model;

public class PhotographyService {

    private String index_image;
    private String brand;
    private String article_number;
    private String characters;
    private String price;

    public String getIndex_image() {
        return index_image;
    }

    public String getBrand() {
        return brand;
    }

    public String getArticle_number() {
        return article_number;
    }

    public String getCharacters() {
        return characters;
    }

    public String getPrice() {
        return price;
    }
}
