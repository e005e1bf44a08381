package com.brasavo.waimai_business.adapter;

import android.content.Context;

import com.brasavo.waimai_business.domain.MenuDetail;

import java.util.List;

/**
 * One column of the restaurant menu board (RestaurantMenutvActivity): the same rows as the coffee
 * menu board's.
 */
public class RestaurantMenutvAdapter extends CoffeeNumAdapter {

    public RestaurantMenutvAdapter(Context context, List<MenuDetail> list) {
        super(context, list);
    }
}
