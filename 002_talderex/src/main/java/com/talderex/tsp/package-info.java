/**
 * Parameters, return values and fields in this package default to non-null.
 */
@NonNullApi
@NonNullFields
package com.talderex.tsp;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
