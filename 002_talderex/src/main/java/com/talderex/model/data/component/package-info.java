/**
 * Spring annotations make parameters, return values and fields here non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.model.data.component;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
