/*
 * Forwards a tap on a gift row to the adapter's callback with the gift bound to it, doing nothing
 * when no callback is set.
 */
package com.ralvinex.adapter;

import android.view.View;

import com.ralvinex.bean.GiftBean;

final class GiftItemClickListener implements View.OnClickListener {
    final GiftAdapter adapter;
    private final GiftBean gift;

    GiftItemClickListener(GiftAdapter adapter, GiftBean gift) {
        this.adapter = adapter;
        this.gift = gift;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.callback != null) {
            adapter.callback.onGiftItemClicked(gift);
        }
    }
}
