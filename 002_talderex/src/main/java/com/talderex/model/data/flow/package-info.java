/**
 * Spring's annotations make parameters, return values and fields non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.model.data.flow;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
