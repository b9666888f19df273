/*
 * Shows a consent dialog before the app continues. Agreeing records the PERMISSION_CHECK and
 * AGREE_PERMISSION_CHECK flags in the default shared preferences and closes the dialog. Refusing
 * finishes the activity and kills the process, and tapping the clause text opens UserClauseDialog
 * on top.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.view.center.UserClauseDialog;

public class PermissionCheckView extends Dialog {

    private Activity mActivity;

    public PermissionCheckView(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that sets mActivity, which onCreate uses for the preferences
     * and for every button action.
     */
    public PermissionCheckView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public PermissionCheckView(Context context, int theme) {
        super(context, theme);
    }

    public PermissionCheckView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.defaultSDK().recoverUIConf(mActivity);

        setContentView(UtilResources
                .getLayoutId("ll_permission_check_view"));
        setCanceledOnTouchOutside(false);
        setTitle("提示信息");
        final Button btnRight = (Button) findViewById(UtilResources.getId("btn_right"));
        final Button btnLeft = (Button) findViewById(UtilResources.getId("btn_left"));
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are written together, and only the first time. Later agreements just
                // dismiss the dialog.
                if (!settings.getBoolean("PERMISSION_CHECK", false)) {
                    settings.edit().putBoolean("PERMISSION_CHECK", true).apply();
                    settings.edit().putBoolean("AGREE_PERMISSION_CHECK", true).apply();
                }
                PermissionCheckView.this.dismiss();
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
                // Killing the process after finish() makes refusal end the whole app, not just
                // this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        TextView tvClause = (TextView) findViewById(UtilResources.getId("tv_clause"));
        tvClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clause dialog opens on top, and this consent dialog stays open beneath it.
                UserClauseDialog dialog = new UserClauseDialog(mActivity);
                dialog.show();
            }
        });

    }


}
