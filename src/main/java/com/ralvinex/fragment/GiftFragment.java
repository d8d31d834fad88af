/*
 * Shows a list of gifts fetched through AccountManager and lets the user claim one or open its
 * details. Each request shows a spinning loading view, and the response arrives in onSuccess,
 * which hides the spinner and branches on the NetWorkAction. A list response replaces the
 * adapter's data. A claim response updates only the row that was tapped, found through
 * clickedPosition. The list is fetched once when the views are built and again on each later
 * resume, once any response has cleared is_first_in.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.adapter.GiftAdapter;
import com.ralvinex.adapter.GiftCallback;
import com.ralvinex.bean.GiftBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.JsonUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.util.Arrays;

public class GiftFragment extends BaseFragment {
    private Activity activity;

    private ImageView mImageLoading;
    private LinearLayout mLoadingLl;
    private ListView mListView;
    private GiftAdapter mAdapter;
    /**
     * Row of the most recent claim tap; a claim response updates whichever row this holds when the
     * response arrives.
     */
    int clickedPosition;

    private RotateAnimation ratateAnim;

    /**
     * Stays true until the first response, so the first onResume does not repeat the fetch
     * initViews already started.
     */
    private boolean is_first_in = true;

    /**
     * The null checks let this run even if the views were never inflated.
     */
    private void dismissLoadingView() {
        if (ratateAnim != null) {
            ratateAnim.cancel();
        }
        if (mImageLoading != null) {
            mImageLoading.setVisibility(View.INVISIBLE);
        }
        if (mLoadingLl != null) {
            mLoadingLl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new animation on each call that turns the image around its own centre (0.5 of its
     * width and height), one full turn per 1500 ms, repeating forever at constant speed.
     * dismissLoadingView cancels only the latest one stored in ratateAnim.
     */
    final void showLoadingView() {
        mImageLoading.setImageDrawable(getActivity().getResources().getDrawable(ResourceUtils.getIdentifier(getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
        mImageLoading.setBackgroundDrawable(null);
        ratateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ratateAnim.setRepeatCount(Animation.INFINITE);
        ratateAnim.setDuration(1500);
        ratateAnim.setInterpolator(new LinearInterpolator());
        mImageLoading.startAnimation(ratateAnim);
        mImageLoading.setVisibility(View.VISIBLE);
        mLoadingLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(NetWorkAction eventAction, NetResponse response) {
        // Done before the switch, so the spinner hides for either action and for failures too.
        dismissLoadingView();
        // 重置首次进入界面
        is_first_in = false;
        switch (eventAction) {
            case EVENT_GET_GIFT_LIST:
                // A ret of 0 means success; any other value shows the server message as a toast.
                if (response.getRet() == 0) {
                    // The "cdk_list" field is taken out of the data as a JSON string and then
                    // parsed into a GiftBean array, which replaces the adapter's whole list.
                    GiftBean[] gifts = JsonUtils.parseArray(com.ralvinex.http.JsonUtils.getString(response.getData().toString(), "cdk_list"), GiftBean.class);
                    mAdapter.setGifts(Arrays.asList(gifts));
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
                break;
            case EVENT_DO_GET_GIFT:
                if (response.getRet() == 0) {
                    // "can_get" and "left" are read as strings and passed to the adapter, which
                    // redraws just the clicked row instead of reloading the list.
                    String canGet = com.ralvinex.http.JsonUtils.getString(response.getData().toString(), "can_get");
                    String left = com.ralvinex.http.JsonUtils.getString(response.getData().toString(), "left");
                    mAdapter.updateGiftItem(mListView, clickedPosition, canGet, left);
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getIdentifier(getActivity(), "layout", "xy_fragment_gift"),
                container, false);
        mImageLoading = (ImageView) contentView.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "id", "mImageLoading"));
        mLoadingLl = (LinearLayout) contentView.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "id", "loading_view_ll"));

        mListView = (ListView) contentView.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "id", "listView"));

        // Must run after the findViewById calls above, because it uses mListView and the loading
        // views.
        initViews();
        return contentView;
    }

    void initViews() {
        mAdapter = new GiftAdapter(getActivity(), new GiftCallback() {
            @Override
            public void onGiftGetClicked(GiftBean gift, int pos) {
                // Stored before the request goes out, so onSuccess knows which row the answer
                // belongs to.
                clickedPosition = pos;
                showLoadingView();
                AccountManager.getInstance().claimGift(GiftFragment.this, gift.getCid());
            }

            @Override
            public void onGiftItemClicked(GiftBean gift) {
                GiftDetailFragment detail = new GiftDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("flag", gift);
                detail.setArguments(args);
                // The detail screen is added on top inside the parent container and put on the
                // back stack, so Back returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction().add(ResourceUtils.getIdentifier(getActivity(),
                        "id", "user_center_layout_parent"), detail).addToBackStack(null).commit();
            }
        });
        mListView.setAdapter(mAdapter);
        showLoadingView();
        // The first fetch starts here, while the views are still being created.
        AccountManager.getInstance().getGiftList(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first response, coming back to this screen, for example from the detail view,
        // reloads the list so it shows current claim state.
        if (!is_first_in)
            AccountManager.getInstance().getGiftList(this);
    }
}
