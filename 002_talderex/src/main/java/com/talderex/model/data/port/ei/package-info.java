/**
 * Marks parameters, return values and fields in this package non-null by default, using Spring's
 * nullability annotations.
 */
@NonNullApi
@NonNullFields
package com.talderex.model.data.port.ei;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
