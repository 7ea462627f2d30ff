package com.dream.sports.feature.utils

import com.dream.sports.feature.constants.FlagSource

fun <T> shouldReturnDefault(source: FlagSource, o: T?): Boolean {
    // True for any NULL source, or for a STATIC source only when o is non-null.
    if (source == FlagSource.NULL || (o != null && source == FlagSource.STATIC))
        return true
    return false
}
