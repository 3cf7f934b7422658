/**
 * Spring annotations make parameters, returns and fields non-null by default.
 */
@NonNullApi
@NonNullFields
package com.talderex.action.dialog;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
