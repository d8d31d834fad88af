/*
 * Caches one gift row's views, kept as the row's tag; actionButton is a TextView that acts as the
 * button.
 */
package com.ralvinex.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GiftViewHolder {
    public TextView leftText;

    public TextView nameText;

    public TextView descText;

    public TextView actionButton;

    public RelativeLayout itemLayout;
}
