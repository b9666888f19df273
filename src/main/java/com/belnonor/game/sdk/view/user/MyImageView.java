/*
 * An ImageView with the two-argument constructor that layout inflation uses. setImageURL hands the
 * URL to ImageHelper, which loads the picture into this view.
 */
package com.belnonor.game.sdk.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnonor.game.common.volley.custom.ImageHelper;

/**
 * ImageView that loads its picture from a URL; used from layouts.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        ImageHelper.with(getContext()).load(url).into(this);
    }
}
