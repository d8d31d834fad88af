/*
 * Forwards a claim tap to the adapter's callback only when the gift can be claimed. That means
 * can_get is "1", left does not parse to 0, and both role id and sid are stored. These checks
 * match the blue state in GiftAdapter.getView, so taps on gray labels do nothing. They are
 * evaluated at tap time against the shared bean and current preferences.
 */
package com.ralvinex.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ralvinex.bean.GiftBean;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.ParseUtil;
import com.ralvinex.utils.PreferenceUtils;

final class GiftGetClickListener implements View.OnClickListener {
    final GiftAdapter adapter;
    private final GiftBean gift;
    private final int position;

    GiftGetClickListener(GiftAdapter adapter, GiftBean gift, int position) {
        this.adapter = adapter;
        this.gift = gift;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (TextUtils.equals(gift.getCan_get(), "1") && ParseUtil.parseInt(gift.getLeft()) != 0
                && !TextUtils.isEmpty(PreferenceUtils.getRole_id(BaseAnchorImpl.sAppContext))
                &&!TextUtils.isEmpty(PreferenceUtils.getSid(BaseAnchorImpl.sAppContext))) { 
            if (adapter.callback != null) {
                adapter.callback.onGiftGetClicked(gift, position);
            }
        }
    }
}
