@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.internal.z_2
import sh.w_2
import sh.y1_2

// Runs the block on the calling thread, with the completion's context installed, until it first suspends.
fun startCoroutine(block: suspend () -> Any?, completion: Continuation<Any?>) {
    // Debug probes may wrap the completion, so the block must be given the probed continuation,
    // not the original.
    val probedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion's thread-context elements are installed on this thread only while the
        // block runs up to its first suspension.
        val oldState = updateThreadContext(context, null)
        try {
            (block as (Continuation<Any?>) -> Any?).invoke(probedCompletion)
        } finally {
            // Restored in finally, so the thread gets its old context back even when the block
            // throws.
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension goes to the completion as a failure instead of
        // reaching the caller.
        probedCompletion.resumeWith(Result.failure(e))
        // Returning here keeps the completion from being resumed a second time below.
        return
    }
    // On suspension the block resumes the completion itself later, so only a direct value is
    // delivered here.
    if (result !== COROUTINE_SUSPENDED) probedCompletion.resumeWith(Result.success(result))
}

// Same as startCoroutine, for a block that takes a receiver.
fun <R> startCoroutineWithValue(block: suspend R.() -> Any?, value: R, completion: Continuation<Any?>) {
    val probedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldState = updateThreadContext(context, null)
        try {
            (block as (R, Continuation<Any?>) -> Any?).invoke(value, probedCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        probedCompletion.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) probedCompletion.resumeWith(Result.success(result))
}

// Runs the block directly in the scope's coroutine and returns its result, or COROUTINE_SUSPENDED
// while the block or the scope's children are still running.
fun <T, R> runBlockInScope(scope: z_2<T>, value: R, block: suspend R.() -> T): Any? {
    val result = try {
        (block as (R, Continuation<T>) -> Any?).invoke(value, scope)
    } catch (e: Throwable) {
        // A throw is not propagated here; it is wrapped and passed to scope.j0 like any other
        // result.
        w_2(e, false)
    }
    // On suspension scope.j0 is not called.
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.j0(result)
    if (state === y1_2.b) return COROUTINE_SUSPENDED
    if (state is w_2) throw state.a
    return y1_2.h(state)
}
