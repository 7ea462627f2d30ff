/*
 * Default values for string, boolean, int, double and JSON object lookups.
 */
package com.dream.sports.feature.constants

import com.google.gson.JsonObject

const val DEFAULT_GET_STRING_VALUE = ""
const val DEFAULT_GET_BOOL_VALUE = false
const val DEFAULT_GET_INT_VALUE = 0
const val DEFAULT_GET_DOUBLE_VALUE = 0.0
/**
 * A val, not const, because a JsonObject is not a compile-time constant.
 */
val DEFAULT_GET_OBJECT_VALUE = JsonObject()
