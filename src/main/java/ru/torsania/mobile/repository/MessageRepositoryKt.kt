/*
 * Declares a private log tag constant, visible only inside this file.
 */
package ru.torsania.mobile.repository

private const val TAG = "MessageRepository"
