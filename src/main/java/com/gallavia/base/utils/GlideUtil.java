/*
 * Supplies Glide RequestOptions: one center-crops and shows ic_default while loading or on error,
 * the other only center-crops.
 */
package com.gallavia.base.utils;

import com.gallavia.base.R;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static RequestOptions defaultRequestOption() {
        return new RequestOptions().centerCrop().placeholder(R.drawable.ic_default).error(R.drawable.ic_default);
    }

    public static RequestOptions adRequestOption() {
        return new RequestOptions().centerCrop();
    }

}
