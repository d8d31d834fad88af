/*
 * Parses the server's anti-addiction response into status and idCard values and copies them into a
 * new AntiAddictionDialog. On a null response, a non-zero code or a JSON error, both values stay
 * 0, so handleStatus will not show the dialog.
 */
package com.ralvinex.dialog;

import android.content.Context;

import com.ralvinex.bean.NetResponse;
import com.ralvinex.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AntiAddictionDialogFactory {
    private int status;
    private int idCard;
    private Context context;
    
    public AntiAddictionDialogFactory(Context context, NetResponse mNetResponse) {
        this.context = context;

        if (mNetResponse != null && mNetResponse.getCode() == 0) {
            try {
                // The data is turned into text and parsed again; a missing key throws
                // JSONException, which leaves any field not yet set at 0.
                JSONObject jsonNode = new JSONObject(mNetResponse.getData().toString());
                status = Integer.valueOf(jsonNode.get("status").toString());
                idCard = Integer.valueOf(jsonNode.get("idcard").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mNetResponse != null) {
            ToastUtils.showToast(context, mNetResponse.getMessage());
        }
    }
    
    public final AntiAddictionDialog createDialog() {
        AntiAddictionDialog dialog = new AntiAddictionDialog(context);
        dialog.status = this.status;
        dialog.idCard = this.idCard;
        return dialog;
    }
}
