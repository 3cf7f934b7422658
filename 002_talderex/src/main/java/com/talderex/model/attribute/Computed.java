/*
 * Source-only marker for methods and type uses; it is discarded at compile time and has no runtime
 * effect.
 */
package com.talderex.model.attribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE_USE})
@Retention(RetentionPolicy.SOURCE)
public @interface Computed {}
