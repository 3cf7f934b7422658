package com.talderex.simulator;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for methods that are called only from native (JNI) code.
 * Do not remove these methods or change signature as the
 * JNI code depends on them.
 */
@Retention(RetentionPolicy.SOURCE)
@Inherited
public @interface NativeCalled {
}
