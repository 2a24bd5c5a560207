/*
 * Declares a class with no members, constructor arguments or behavior.
 */
package com.pridalio.android.gamebase.b3

class LoginFlowHelper
