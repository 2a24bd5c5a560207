/*
 * Declares an internal class with no members or behavior.
 */
package com.pridalio.android.gamebase.auth.twitter.provider

internal class TwitterProviderStub {


}
