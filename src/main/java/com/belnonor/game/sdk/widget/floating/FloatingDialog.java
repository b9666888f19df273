/*
 * Shows a prompt saying the floating-window (draw over other apps) permission is off, and passes
 * the user's choice between its two buttons to the listener given at construction. The constructor
 * builds and wires the views at once. Neither the back key nor a touch outside closes the dialog,
 * and onClick only forwards a type code, so closing it and opening settings are up to the
 * listener.
 */
package com.belnonor.game.sdk.widget.floating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;

public class FloatingDialog extends Dialog implements View.OnClickListener{
    /**
     * Codes that onClick hands to floatingSettingType; the listener can tell the two buttons apart
     * only by these values.
     */
    public static final int FLOATING_SETTING_TYPE_CANCEL = 1;
    public static final int FLOATING_SETTING_TYPE_COMMIT = 2;

    private Context mContext;
    private OnFloatingDialogListener mFloatingDialogListener;
    private Button btnCancel;
    private Button btnSetting;
    private TextView tvTipLv2;

    public FloatingDialog(Context context,OnFloatingDialogListener floatingDialogListener) {
        super(context, UtilResources.getStyleId("ll_dialog_login"));
        this.mContext = context;
        this.mFloatingDialogListener= floatingDialogListener;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(mContext, UtilResources.getLayoutId("br_floating_dialog"), null);
        setContentView(contentView);

        // The window width is set to UtilDPI.getInt(mContext, 320); the changed attributes only
        // take effect once written back through setAttributes below.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mContext, 320);

        getWindow().setAttributes(params);

        tvTipLv2 = (TextView) findViewById(UtilResources.getId("tv_updateTipLv2"));
        tvTipLv2.setText("您尚未开启悬浮窗,会影响游戏功能正常运作,请将应用\"悬浮窗/在其他应用的上层显示\"权限开启");
        btnCancel = (Button) findViewById(UtilResources.getId("btn_cancel"));
        btnCancel.setOnClickListener(this);

        btnSetting = (Button) findViewById(UtilResources.getId("btn_setting"));
        btnSetting.setOnClickListener(this);

        setCanceledOnTouchOutside( false);

        // 拦截返回键按下事件
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true for the back key's ACTION_DOWN marks it handled, so the dialog's
                // default back handling never cancels it; every other key returns false and is
                // processed normally.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the fields set in initViews; clicks on other
        // views do nothing.
        if (v == btnCancel) {
            mFloatingDialogListener.floatingSettingType(FLOATING_SETTING_TYPE_CANCEL);
        }else if(v == btnSetting){
            mFloatingDialogListener.floatingSettingType(FLOATING_SETTING_TYPE_COMMIT);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnFloatingDialogListener{
        /**
         *
         * @param type  1  取消悬浮权限   2  开启悬浮权限
         */
        void floatingSettingType(int type);
    }
}
