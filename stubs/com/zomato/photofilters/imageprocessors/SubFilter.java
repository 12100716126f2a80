package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * Stand-in for com.zomato.photofilters' SubFilter (the library is not served): one pixel pass of
 * a Filter.
 */
public interface SubFilter {

    Bitmap process(Bitmap inputImage);
}
