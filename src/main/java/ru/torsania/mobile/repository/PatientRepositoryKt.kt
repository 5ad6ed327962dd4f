/*
 * Holds only a file-private log tag that no other file can read.
 */
package ru.torsania.mobile.repository

private const val TAG = "PatientRepository"
