/*
 * Wraps the abstract loadString in three call styles. The first calls it directly and turns a null
 * into a failure result. The other two run the lookup on a new single-thread executor and wait at
 * most 3000 ms for it. Each timed call creates its own executor and shuts it down in finally, so
 * no worker thread is shared between calls.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 다국어 문자열을 불러와 결과를 리턴하는 추상 클래스
 *
 * [loadString]
 *      [loadWithResultBlocking]
 *      [loadWithResultFuture]
 *      [loadWithStringFuture]
 *
 */
abstract class LocalizedStringsLoader : LocalizedStringsSource {

    abstract override fun loadString(context: Context, target: String, warnLog: Boolean): String?

    fun loadWithResultBlocking(context: Context, target: String, warnLog: Boolean = true): LocalizedStringsResult {
        val result = loadString(context, target, warnLog)
        // A null from loadString becomes failure(null), and any returned string becomes success.
        return if (result == null) {
            LocalizedStringsResult.failure(null)
        } else {
            LocalizedStringsResult.success(result)
        }
    }

    fun loadWithResultFuture(context: Context, target: String, warnLog: Boolean = true): LocalizedStringsResult {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        val future = singleThreadExecutor.submit(Callable<LocalizedStringsResult> {
            loadWithResultBlocking(context, target, warnLog)
        })

        return try {
            // The caller blocks for up to 3000 ms. On timeout, the catch below cancels the task
            // with interruption and returns a result that carries the TimeoutException. Exceptions
            // thrown inside loadWithResultBlocking arrive here wrapped in ExecutionException.
            future.get(3000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            future.cancel(true)
            LocalizedStringsResult.fromException(null, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            LocalizedStringsResult.fromException(null, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            LocalizedStringsResult.fromException(null, e)
        } catch (e: Exception) {
            future.cancel(true)
            LocalizedStringsResult.fromException(null, e)
        } finally {
            // shutdown accepts no new work but does not stop a running task, so a lookup that
            // ignores interruption can still run after this method has returned.
            singleThreadExecutor.shutdown()
        }
    }

    fun loadWithStringFuture(context: Context, target: String, warnLog: Boolean = true): String? {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        val future = singleThreadExecutor.submit(Callable<String?> {
            loadString(context, target, warnLog)
        })

        return try {
            // Unlike loadWithResultFuture, a timeout, an exception and a null from loadString all
            // come back as null, so the caller cannot tell them apart.
            future.get(3000, TimeUnit.MILLISECONDS)
        } catch (ignore: Exception) {
            future.cancel(true)
            null
        } finally {
            singleThreadExecutor.shutdown()
        }
    }
}
