package com.nordatec.dva;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: on a device, stopping method tracing when none runs does nothing. */
@Implements(Debug.class)
public class DeviceDebugShadow {

    @Implementation
    protected static void stopMethodTracing() {
    }
}
