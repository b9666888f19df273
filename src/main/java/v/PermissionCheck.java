/*
 * Checks a permission for this process's own pid and uid, returning PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package v;

import android.content.Context;
import android.os.Process;

//权限检查
public class PermissionCheck {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
