/*
 * Generic holder for one nullable payload, null until assigned.
 */
package ru.torsania.mobile.data.base

class BaseDataRequest<T> {
    var data: T? = null
}
