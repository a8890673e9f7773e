/*
 * Receives WeChat's answer intent, lets the SDK decode it into onResp, posts the login result on
 * EventBus and closes at once without showing anything.
 */
package com.ralvenor.huanling.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.EventBusEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/** WeChat answers the login request here. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK dispatches the decoded response to onResp or onReq on this object.
        WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login responses are handled; the cast below holds because the type is SENDAUTH, and
        // the code is sent only on success.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 1 granted, with the code; 2 cancelled; 3 denied; 4 any other answer.
            int what = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2
                    : resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? 3 : 4;
            EventBus.getDefault().post(new EventBusEvent(what, what == 1 ? ((SendAuth.Resp) resp).code : null));
        }
    }
}
