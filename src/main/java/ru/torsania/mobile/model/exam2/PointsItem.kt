/*
 * Holds one exam point's descriptive data together with changeable state such as activity,
 * selection, attached file, text value and records.
 */
package ru.torsania.mobile.model.exam2

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments; Java serialization
 * also needs each PointRecords in records to be serializable.
 */
data class PointsItem(
	val duration: Long? = null,
	val pointNumber: Int? = null,
	val notes: String? = null,
	val dataType: String? = null,
	val description: String? = null,
	val title: String? = null,
	var filePath: String? = null,
	var textValue: String? = null,
	var isLastItem: Boolean = false,
	var isActive: Boolean = true, //по умолчанию активен
	var fileResId: Int? = null,
	var comments: String? = null,
	var isSelected: Boolean = false,
	var recordCount: Int = 0,
	var records: List<PointRecords> = listOf()
) : Serializable
