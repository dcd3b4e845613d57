/*
 * Holds a record tying an hwei and a cwei together by id and name.
 */
package com.dorromex.storemanager.models

data class CWeiBean(
    val record_id: String,
    val operate_flag: String,
    val num: String,
    val id: String,
    val hwei_id: String,
    val hwei_name: String,
    val driver_car_num: String,
    val cwei_id: String,
    val cwei_name: String
)
