// Stand-in for com.lb.library.AndroidUtil (the maker's in-house support library, not served). Only a(Context, int)
// is called, from MyApplication, with a number whose purpose is unknown: this stand-in does nothing with it.
// start(Context, Class) opens that activity.
package com.lb.library;

import android.content.Context;
import android.content.Intent;

public class AndroidUtil {
    public static void a(Context context, int value) {
    }

    public static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
