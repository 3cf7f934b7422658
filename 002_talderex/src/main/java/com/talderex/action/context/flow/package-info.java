/**
 * Parameters, return values and fields in this package are non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.action.context.flow;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
