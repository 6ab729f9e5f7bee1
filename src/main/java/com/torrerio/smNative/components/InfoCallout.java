/*
 * A map callout that shows one picture, kept in imageView so that it can be replaced in place.
 */
package com.torrerio.smNative.components;

import android.content.Context;
import android.widget.ImageView;

import com.torrerio.mapping.CallOut;

public class InfoCallout extends CallOut {
    public ImageView imageView;

    public InfoCallout(Context context) {
        super(context);
    }
}
