/*
 * Generic questionnaire wrapper: a result payload plus visit id, extra text and date, all
 * nullable.
 */
package ru.torsania.mobile.data.base

class BaseQuestionnaireRequest<T> {
    var result: T? = null
    var visitId: Long? = null   // id визита
    var extra: String? = null
    var date: String? = null
}
