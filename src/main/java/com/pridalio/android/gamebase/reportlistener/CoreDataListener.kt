package com.pridalio.android.gamebase.reportlistener

/**
 * Told of data the core produces, such as the result of an initialization
 * (GamebaseCoreDataInitializeResult). Each listener picks the data types it handles.
 */
interface CoreDataListener {
    fun <T> onDataNotified(data: T)
}
