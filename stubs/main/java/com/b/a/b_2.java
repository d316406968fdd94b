package com.b.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporter SDK the app calls as b_2.a(Throwable) to log a handled
 * exception (the SDK is not served). It keeps what it is given instead of sending it.
 */
public class b_2 {
    public static final List<Throwable> logged = new ArrayList<Throwable>();

    public static synchronized void a(Throwable t) {
        logged.add(t);
    }
}
