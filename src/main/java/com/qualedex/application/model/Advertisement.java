/*
 * Same fields as Advert, as a separate type for the advertisement/list answer.
 */
package com.qualedex.application.model;

public class Advertisement extends Advert {
}
