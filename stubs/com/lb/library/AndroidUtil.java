// Stand-in for com.lb.library.AndroidUtil (the maker's in-house support library, not served). Only a(Context, int)
// is called, from MyApplication, with a number whose purpose is unknown: this stand-in does nothing with it.
package com.lb.library;

import android.content.Context;

public class AndroidUtil {
    public static void a(Context context, int value) {
    }
}
