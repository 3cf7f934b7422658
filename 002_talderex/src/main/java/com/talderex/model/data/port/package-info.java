/**
 * Makes parameters, return values and fields in this package non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.model.data.port;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
