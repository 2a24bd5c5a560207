/*
 * Declares ModuleHolder, an empty class with no members or state.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

class ModuleHolder
