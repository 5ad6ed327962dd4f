/*
 * Holds a person's name parts, sex code and ИИН, with display helpers.
 */
package ru.torsania.mobile.model.patient

data class PersonResponse(
    val firstName: String, //Имя
    val secondName: String, //Отчество
    val lastName: String, //Фамилия
    val sexID: Int,// 1 - мужчина, 2 - женщина
    val iin: String //ИИН
) {
    fun getPersonName() = "$lastName $firstName $secondName"
    /**
     * Any sexID other than 2 yields male.
     */
    fun getGender() = if (sexID == 2) "female" else "male"
}
