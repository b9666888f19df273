/*
 * Inflates a notice layout whose close icon dismisses its own dialog and then calls
 * InitView.close(). InitView.close() in turn dismisses the init dialog after two seconds and
 * reports init success, so init completes only once the notice is closed.
 */
package com.belnonor.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.widget.SdkDialog;

public class XiaomiNotifyView {

    private Context context;
    private SdkDialog dialog;
    private View convertMainView;
    private ImageView imgClose;
    private InitView initView;


    public XiaomiNotifyView(Context context, SdkDialog sdkDialog, InitView initView) {
        this.context = context;
        dialog = sdkDialog;
        this.initView = initView;
        init();
    }

    private void init() {
        convertMainView = View.inflate(context, UtilResources.getLayoutId("ll_xiaomi_notify"), null);
        imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_notify_close"));

        // The notice dialog is dismissed at once; the InitView dialog is dismissed only when the
        // delayed close() runs.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initView.close();
            }
        });
    }

    public View getMainView() {
        return convertMainView;
    }

}
