/*
 * Carries one store's listing data as a serializable bean whose values come only from its setters.
 * Getters return exactly what was stored, with no conversion between related fields such as the
 * coordinate string and the two coordinate numbers.
 */
package com.brasavo.waimai_business.domain;

import java.io.Serializable;

public class IndexStore implements Serializable {
    private String promotion;
    private String status;
    private String logo_url;
    private String title;
    private String category_name;
    /**
     * Numeric fields use wrapper types, so they stay null until set; unboxing a getter result such
     * as getMer_id() into an int before its setter has run throws NullPointerException.
     */
    private Integer mer_id;
    private String address;
    private Integer category_id;
    private Double bidding_money;
    private Integer buy_count;
    private Float comment_score;
    /**
     * delivery_time is the only primitive numeric field, so it reads 0 when unset rather than
     * null, and callers cannot tell an unset value from a real zero.
     */
    private long delivery_time;
    /**
     * The two Double coordinate fields and the latlng string are independent: setting latlng does
     * not fill latlng_0_d or latlng_1_d, nor the reverse, so callers must keep them consistent
     * themselves.
     */
    private Double latlng_0_d;
    private Double latlng_1_d;
    /**
     * distince is only stored, never computed here from the coordinates, so it holds whatever
     * value and unit the caller set.
     */
    private Double distince;
    private String latlng;
    private Integer city_id;

    public Integer getCity_id() {
        return city_id;
    }

    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }


    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public Integer getMer_id() {
        return mer_id;
    }

    public void setMer_id(Integer mer_id) {
        this.mer_id = mer_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public Double getBidding_money() {
        return bidding_money;
    }

    public void setBidding_money(Double bidding_money) {
        this.bidding_money = bidding_money;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(Integer buy_count) {
        this.buy_count = buy_count;
    }

    public Float getComment_score() {
        return comment_score;
    }

    public void setComment_score(Float comment_score) {
        this.comment_score = comment_score;
    }

    public long getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(long delivery_time) {
        this.delivery_time = delivery_time;
    }

    public Double getLatlng_0_d() {
        return latlng_0_d;
    }

    public void setLatlng_0_d(Double latlng_0_d) {
        this.latlng_0_d = latlng_0_d;
    }

    public Double getLatlng_1_d() {
        return latlng_1_d;
    }

    public void setLatlng_1_d(Double latlng_1_d) {
        this.latlng_1_d = latlng_1_d;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public Double getDistince() {
        return distince;
    }

    public void setDistince(Double distince) {
        this.distince = distince;
    }

}
