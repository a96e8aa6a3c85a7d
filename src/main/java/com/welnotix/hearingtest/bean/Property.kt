/*
 * A property id with nullable array, date or string values.
 */
package com.welnotix.hearingtest.bean

data class Property(
    val propertyId: String,
    val valueArray: ValueArray? = null,
    val valueDate: ValueDate? = null,
    val valueString: ValueString? = null
)
