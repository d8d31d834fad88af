/*
 * Receives a claim request with its row position, or a plain row tap.
 */
package com.ralvinex.adapter;

import com.ralvinex.bean.GiftBean;

public interface GiftCallback {
    public void onGiftGetClicked(final GiftBean gift, final int position);

    public void onGiftItemClicked(final GiftBean gift);
}
