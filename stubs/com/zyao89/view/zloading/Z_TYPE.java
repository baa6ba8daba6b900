// Stand-in for ZLoading (com.zyao89.view.zloading): the kind of loading animation.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    /** A spinning circle. */
    ROTATE_CIRCLE
}
