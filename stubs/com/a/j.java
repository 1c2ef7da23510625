/*
 * Stand-in for the start call of an unidentified SDK: it does nothing, since nothing in the
 * project reads what it would set up.
 */
package com.a;

import android.content.Context;

public class j {

    public static void a(Context context) {
    }
}
