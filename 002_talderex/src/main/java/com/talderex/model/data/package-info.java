@NonNullApi
@NonNullFields
package com.talderex.model.data;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
