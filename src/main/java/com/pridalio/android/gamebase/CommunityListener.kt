/*
 * Empty marker interface; the error, level-up, purchase, user-data and value listeners all extend
 * it.
 */
package com.pridalio.android.gamebase

interface CommunityListener
