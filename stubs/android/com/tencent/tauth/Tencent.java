/* Stand-in for the Tencent QQ open SDK (com.tencent.tauth), not served here: zcomic only creates the instance. */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
