/**
 * Declares parameters, return values and fields non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.action.dialog.flow;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
