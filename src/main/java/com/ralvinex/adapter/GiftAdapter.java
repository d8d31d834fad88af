/*
 * Binds gift rows, each showing a name, a remaining count, a text and an action label. The label's
 * wording and background come from the gift's left and can_get values plus the stored role id and
 * sid. The adapter keeps its own GiftBean list: setGifts replaces it wholesale, while
 * updateGiftItem edits one bean and rebinds only that visible row. Taps on the label and on the
 * row go to GiftGetClickListener and GiftItemClickListener, which forward them to the
 * GiftCallback.
 */
package com.ralvinex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvinex.bean.GiftBean;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.ParseUtil;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public final class GiftAdapter extends BaseAdapter {

    private Context context;

    private List<GiftBean> gifts;

    /**
     * May be null; both click listeners check it before forwarding.
     */
    GiftCallback callback;

    public GiftAdapter(Context mContext, GiftCallback callback) {
        context = mContext;
        gifts = new ArrayList<GiftBean>();
        this.callback = callback;
    }

    private GiftBean getGift(int position) {
        return gifts.get(position);
    }

    /**
     * Updates one gift and redraws only its row when it is on screen; an off-screen row has no
     * child view to rebind and shows the update when it is bound again.
     */
    public final void updateGiftItem(ListView mListView, int position, String canGet, String left) {
        gifts.get(position).setCan_get(canGet);
        gifts.get(position).setLeft(left);
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        if (position < first || position > last) {
            return;
        }
        // Child views are indexed from the first visible row: with first 5 and position 7, the row
        // is child 2.
        View view = mListView.getChildAt(position - first);
        // Passing the existing child to getView updates that row's views in place; the returned
        // view is that same child and is ignored.
        getView(position, view, mListView);
    }

    public final void setGifts(List<GiftBean> mGifts) {
        // A null list is ignored and keeps the current gifts. Otherwise the contents are copied
        // into the adapter's own list, while the GiftBean objects stay shared with the caller.
        if (mGifts != null) {
            gifts.clear();
            gifts.addAll(mGifts);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return gifts.size();
    }

    @Override
    public final Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "xy_gift_list_item"),
                    null);
            holder = new GiftViewHolder();
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "gift_name_tv"));
            holder.descText = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "gift_txt_tv"));
            holder.leftText = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "gift_left_tv"));
            holder.actionButton = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "ling_gift_tv"));
            holder.itemLayout = (RelativeLayout) convertView.findViewById(ResourceUtils.getResId(context, "id",
                    "gift_item_rl"));
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        GiftBean gift = getGift(position);
        holder.nameText.setText(gift.getName());
        holder.leftText.setText("剩余：" + gift.getLeft());
        holder.descText.setText(gift.getTxt());

        // The action label has four states, checked in this order. A left count parsing to 0 gives
        // the gray "已领完". can_get "1" with both role id and sid stored gives the blue "领取".
        // can_get "1" missing either one gives the gray "游戏内领取". Any other can_get gives the gray
        // "已领取". Only the blue state passes GiftGetClickListener's checks.
        if (ParseUtil.parseInt(gift.getLeft()) == 0) {
            holder.actionButton.setText("已领完");
            holder.actionButton.setBackgroundResource(ResourceUtils.getResId(context, "drawable",
                    "shape_solid_corner_gray_gift"));
        } else {
            if (TextUtils.equals(gift.getCan_get(), "1")) {
                if(!TextUtils.isEmpty(PreferenceUtils.getRole_id(BaseAnchorImpl.sAppContext))
                        &&!TextUtils.isEmpty(PreferenceUtils.getSid(BaseAnchorImpl.sAppContext))){
                    holder.actionButton.setText("领取");
                    holder.actionButton.setBackgroundResource(ResourceUtils.getResId(context, "drawable",
                            "shape_solid_corner_blue_gift"));
                }else{
                    holder.actionButton.setText("游戏内领取");
                    holder.actionButton.setBackgroundResource(ResourceUtils.getResId(context, "drawable",
                            "shape_solid_corner_gray_gift"));
                }
                
            } else {
                holder.actionButton.setText("已领取");
                holder.actionButton.setBackgroundResource(ResourceUtils.getResId(context, "drawable", "shape_solid_corner_gray_gift"));
            }
        }
        // Both listeners are replaced on every bind because a recycled row would otherwise keep
        // listeners for the gift it showed before.
        holder.actionButton.setOnClickListener(new GiftGetClickListener(this, gift, position));
        holder.itemLayout.setOnClickListener(new GiftItemClickListener(this, gift));
        return convertView;
    }

}
