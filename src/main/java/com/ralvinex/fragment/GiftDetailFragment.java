/*
 * Shows one gift, passed in the arguments under "flag" as a serialized GiftBean, and lets the
 * player claim it. initViews fills the texts and sets the claim button's label, colour and
 * clickability. It decides from the remaining count, the can_get flag and whether a role id and
 * session id are stored. Clicking the button shows a loading overlay and calls
 * AccountManager.claimGift with this fragment as listener. onSuccess then hides the overlay and
 * redraws the button and remaining count from the reply. The back control pops the fragment back
 * stack.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.GiftBean;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.JsonUtils;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.DateUtils;
import com.ralvinex.utils.ParseUtil;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

/**
 * 礼包详情页面
 */
public class GiftDetailFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private TextView mGiftNameTv;
    private TextView mGiftLeftTv;
    private TextView mGiftGetTv;
    private TextView mGiftTxtTv;
    private TextView mGiftDescTv;
    private ImageView mImageLoading;
    private LinearLayout mLoadingLl;
    private TextView mGiftPeriodTv;
    private RotateAnimation ratateAnim;

    /**
     * Cancels the spin, hides the image and collapses the loading container so it takes no space;
     * each view is null-checked first.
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
     * Set once in initViews; onClick sends its cid with the claim request.
     */
    private GiftBean bean;

    private void initViews() {
        // Requires arguments to be set by the fragment's creator; a missing "flag" entry skips the
        // block below and leaves every view at its layout default.
        bean = (GiftBean) getArguments().getSerializable("flag");
        if (bean != null) {
            mGiftNameTv.setText(bean.getName());
            mGiftLeftTv.setText("剩余：" + bean.getLeft());
            // States are chosen in this order. None left gives "已领完". can_get "1" with both role
            // id and sid stored gives clickable blue "领取". can_get "1" with either one empty gives
            // "游戏内领取". Any other can_get gives "已领取". For example, left "3", can_get "1" and an
            // empty sid give the gray "游戏内领取".
            if (ParseUtil.parseInt(bean.getLeft()) == 0) {
                mGiftGetTv.setText("已领完");
                mGiftGetTv.setClickable(false);
                mGiftGetTv.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
            } else {
                if (TextUtils.equals(bean.getCan_get(), "1")) {
                    // Role id and session id come from stored preferences read through
                    // BaseAnchorImpl's application context; either one empty disables claiming
                    // here.
                    if (TextUtils.isEmpty(PreferenceUtils.getRole_id(BaseAnchorImpl.sAppContext)) || TextUtils.isEmpty(PreferenceUtils.getSid(BaseAnchorImpl.sAppContext))) {
                        mGiftGetTv.setText("游戏内领取");
                        mGiftGetTv.setClickable(false);
                        mGiftGetTv.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
                    } else {
                        mGiftGetTv.setText("领取");
                        mGiftGetTv.setClickable(true);
                        mGiftGetTv.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "shape_solid_corner_blue_gift"));
                    }
                } else {
                    mGiftGetTv.setText("已领取");
                    mGiftGetTv.setClickable(false);
                    mGiftGetTv.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
                }
            }
            mGiftTxtTv.setText(bean.getTxt());
            mGiftDescTv.setText(bean.getDesc());
            // Start and end times are each formatted as year/month/day and joined by a dash to
            // show the validity range.
            mGiftPeriodTv.setText(DateUtils.formatDate(bean.getStime(), "yyyy/MM/dd") + "—" + DateUtils.formatDate(bean.getEtime(), "yyyy/MM/dd"));
        }
    }

    private void showLoadingView() {
        mImageLoading.setImageDrawable(getActivity().getResources().getDrawable(ResourceUtils.getResourceId(getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
        mImageLoading.setBackgroundDrawable(null);
        ratateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ratateAnim.setRepeatCount(Animation.INFINITE);
        ratateAnim.setDuration(1500);
        ratateAnim.setInterpolator(new LinearInterpolator());
        mImageLoading.startAnimation(ratateAnim);
        mImageLoading.setVisibility(View.VISIBLE);
        // Unlike dismissLoadingView, which sets the container to GONE, this also makes the
        // surrounding container visible.
        mLoadingLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime and compared with the clicked view's id.
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "id", "gift_detail_back_ll")) {
            getFragmentManager().popBackStack();
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "id", "gift_get_tv")) {
            showLoadingView();
            AccountManager.getInstance().claimGift(GiftDetailFragment.this, bean.getCid());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "xy_fragment_gift_detail"), container, false);
        mGiftNameTv = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_name_tv"));
        mGiftLeftTv = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_left_tv"));
        mGiftGetTv = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_get_tv"));
        mGiftTxtTv = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_txt_tv"));
        mGiftDescTv = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_desc_tv"));
        mGiftPeriodTv = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_period_tv"));
        mImageLoading = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "mImageLoading"));
        mLoadingLl = (LinearLayout) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "loading_view_ll"));
        rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "gift_detail_back_ll")).setOnClickListener(this);
        // onTouch returns true, so the root consumes every touch and none reach views lying
        // underneath this fragment.
        rootView.setOnTouchListener(this);
        // Must come before initViews. setOnClickListener marks the view clickable, and the
        // setClickable(false) calls in initViews only stick because they run afterwards.
        mGiftGetTv.setOnClickListener(this);
        initViews();
        return rootView;
    }

    @Override
    public void onSuccess(NetWorkAction action, NetResponse response) {
        // The overlay is hidden before the ret check, so it goes away for both successful and
        // failed replies.
        dismissLoadingView();
        if (response.getRet() == 0) {
            // can_get and left are read as strings from the string form of the reply's data.
            String can_get = JsonUtils.getString(response.getData().toString(), "can_get");
            String left = JsonUtils.getString(response.getData().toString(), "left");
            // "1" keeps the button enabled as blue "领取"; any other value switches it to gray,
            // unclickable "已领取".
            if (TextUtils.equals(can_get, "1")) {
                mGiftGetTv.setText("领取");
                mGiftGetTv.setClickable(true);
                mGiftGetTv.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "shape_solid_corner_blue_gift"));
            } else {
                mGiftGetTv.setText("已领取");
                mGiftGetTv.setClickable(false);
                mGiftGetTv.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "shape_solid_corner_gray_gift"));
            }
            mGiftLeftTv.setText("剩余：" + left);
        } else {
            // A nonzero ret leaves the button and count unchanged and toasts the server's message.
            ToastUtils.showErrorToast(getActivity(), response.getMsg());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming every event keeps touches on empty areas from passing to whatever is beneath.
        return true;
    }

}
