/*
 * Holds six String fields of one record; equality compares all of them.
 */
package com.dorromex.storemanager.models

data class KlRecordDatasBean(
    val kl: String,
    val money: String,
    val type: String,
    val remarks: String,
    val driver_car_num: String,
    val create_date: String
)
