package v;

import android.content.Context;
import android.os.Process;

//权限检查
public class b_2 {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
