/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.pridalio.android.gamebase.noticestorage

class SolvaLixSupport
