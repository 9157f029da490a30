/*
 * One entry of a merchant's address list, holding only the address text.
 */
package com.qualedex.application.map;

public class MapAddress {

    private String address;

    public String getAddress() {
        return address;
    }
}
