/*
 * Stand-in for the analytics library's logger interface (not rebuilt here).
 */
package com.google.android.gms.a;

public interface e {

    int a();

    void a(int level);

    void a(String message);

    void b(String message);
}
