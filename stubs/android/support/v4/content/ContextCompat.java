// Stand-in for the support library's ContextCompat: permission check and colour lookup on the platform Context.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int getColor(Context context, int id) {
        // Context.getColor exists only from API 23; the library's ContextCompat falls back to
        // Resources.getColor below that.
        return context.getColor(id);
    }
}
