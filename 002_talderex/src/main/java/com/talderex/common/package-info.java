/**
 * Marks parameters, return values and fields in this package non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.common;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
