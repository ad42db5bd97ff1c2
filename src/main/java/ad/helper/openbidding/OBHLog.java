package ad.helper.openbidding;

import android.util.Log;

import com.prilatec.sdk.LogUtil;

/**
 * The helper's log. write prints only while debugging is on; exact always prints, at level "d"
 * or "e".
 */
public class OBHLog {
    public static void write(String tag, String msg) {
        LogUtil.write_Log(tagOf(tag), msg);
    }

    public static void exact(String tag, String msg, String level) {
        if ("e".equals(level)) Log.e(tagOf(tag), msg);
        else Log.d(tagOf(tag), msg);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? Constant.LOG_NAME : tag;
    }
}
