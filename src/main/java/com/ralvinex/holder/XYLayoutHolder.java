/*
 * Base for the view holders. The constructor keeps the context, an inflater and the AccountManager
 * instance, and registers with the EventBus. Subclasses inflate in fillViewHolder and look up
 * views in initUI. removeViewHolder clears the parent and unregisters. Network replies arrive
 * through the NetCallback methods, which subclasses implement.
 */
package com.ralvinex.holder;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;

/**
 * 主要是包含所有holder用到的共同参数与方法 
 *
 */
public abstract class XYLayoutHolder implements NetCallback<NetResponse> {

    protected LayoutInflater mInflater; // 布局layout 加载器

    protected AccountManager mUsrMgr; // 用户管理

    protected ViewGroup mParentView; // 父布局

    protected View mMyView;

    private Context mContext;

    protected Dialog mLoadingDialiog;

    protected boolean isFirstOpen = true;
    protected boolean isFocusInSon = false;
    protected boolean isRefocus = false;

    public XYLayoutHolder(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mUsrMgr = AccountManager.getInstance();
        // Registering here is paired with the unregister in removeViewHolder; unless that is
        // called, the holder stays registered.
        EventBus.getDefault().register(this);
    }

    public abstract void fillViewHolder(ViewGroup viewGroup);

    /**
     * 删除自身
     */
    public void removeViewHolder() {
        if (mParentView != null) {
            // Removes every child of the parent, not just this holder's view.
            mParentView.removeAllViews();
        }
        EventBus.getDefault().unregister(this);
    }

    protected abstract void initUI();

    public abstract void updataViewHolder(Message msg);

    /**
     * Does nothing by default; subclasses override it to react to posted events.
     */
    public void onEvent(Event event) {

    }

    protected Context getContext() {
        return mContext;
    }

}
