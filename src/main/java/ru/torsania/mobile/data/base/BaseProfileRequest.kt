/*
 * Generic holder for one nullable profile payload, null until assigned.
 */
package ru.torsania.mobile.data.base

class BaseProfileRequest<T> {
    var profile: T? = null
}
