// Stand-in for a compat library's permission helper, as the app was shipped: it hands the check on
// to the platform's own permission check for this process.
package b.d.e;

import android.content.Context;
import android.os.Process;

public class PermissionHelper {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
