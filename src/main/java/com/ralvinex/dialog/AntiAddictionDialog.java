/*
 * Real-name (ID card) dialog for anti-addiction checks, which also receives the bind request's
 * network result. A factory sets status and idCard, then handleStatus either shows the dialog or
 * goes straight to an account refresh. Its buttons are wired to the cancel and OK listeners, which
 * read the name and ID fields. A successful bind response stores the ID-card flag, closes the
 * dialog and refreshes the account.
 */
package com.ralvinex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.NetResponse;
import com.ralvinex.http.NetCallback;
import com.ralvinex.http.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public final class AntiAddictionDialog extends BaseDialog implements NetCallback {
    /**
     * Package-private so the factory and the listeners can set and read status and idCard; both
     * default to 0.
     */
    int status = 0;
    int idCard = 0;
    EditText nameEdit;
    EditText idEdit;
    
    public AntiAddictionDialog(Context context) {
        super(context);
    }
    
    /**
     * Shown only when status is 1 or 2 and idCard is 0; e.g. status 2 with idCard 0 shows it,
     * while status 2 with idCard 1, or status 0, dismisses it and refreshes the account at once.
     */
    public final void handleStatus() {
        if ((status == 1 || status == 2) && idCard == 0) {
            this.show();
        } else {
            this.dismiss();
            AccountManager.getInstance().refreshAccountInfo(context);
        }
    }

    @Override
    protected final View createContentView() {
        // Runs inside the BaseDialog constructor, before this class's field initializers; nameEdit
        // and idEdit have none, so the views stored here are kept.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "xy_anti_addiction"), null);
        nameEdit = (EditText) view.findViewById(ResourceUtils.getResourceId(context, "id", "anti_addiction_name_edit"));
        idEdit = (EditText) view.findViewById(ResourceUtils.getResourceId(context, "id", "anti_addiction_id_edit"));
        Button cancel = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "anti_addiction_cancel_btn"));
        Button ok = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "anti_addiction_ok_btn"));
        cancel.setOnClickListener(new AntiAddictionCancelListener(this));
        ok.setOnClickListener(new AntiAddictionOkListener(this));
        return view;
    }

    @Override
    public final void onSuccess(NetWorkAction type, Object data) {
        NetResponse mNetResponse = (NetResponse) data;
        switch (type) {
        case EVENT_BIND_IDCARD:
            ToastUtils.showToast(context, mNetResponse.getMessage() + "");
            // Code 0 means the bind succeeded; any other code only shows the server message.
            if (mNetResponse.getCode() == 0) {
                PreferenceUtils.setIdCard(context, 1);
                this.dismiss();
                AccountManager.getInstance().refreshAccountInfo(context);
            }
            break;
        default:
            break;
        }    
    }

}
