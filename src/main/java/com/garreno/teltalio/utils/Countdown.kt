package com.garreno.teltalio.utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the seconds left once a second, from seconds down to 0, then calls onDone.
 */
fun countdown(seconds: Long, onDone: () -> Unit): Flow<Long> = flow {
    for (left in seconds downTo 1) {
        emit(left)
        delay(1000)
    }
    emit(0)
    onDone()
}
