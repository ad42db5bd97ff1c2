package com.prilatec.adapter.fnc;

import com.prilatec.sdk.LogUtil;

/**
 * The adapters' debug log: prints only while debugging is on.
 */
public class FNCLog {
    public static void write(String tag, String msg) {
        LogUtil.write_Log(tag == null || tag.isEmpty() ? Constant.LOG_NAME : tag, msg);
    }
}
