/*
 * Passes straight to Activity.requestPermissions; the answer arrives in that activity's
 * onRequestPermissionsResult.
 */
package u;

import android.app.Activity;

//权限申请（API 23+，调用方已判断版本）
public class PermissionRequest {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
