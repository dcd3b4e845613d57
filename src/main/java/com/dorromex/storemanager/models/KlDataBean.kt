/*
 * Groups eight String fields in a data class that implements Serializable, so instances can go
 * through Java object serialization.
 */
package com.dorromex.storemanager.models

import java.io.Serializable

data class KlDataBean(
    val id: String,
    val record_id: String,
    val num: String,
    val cwei_name: String,
    val hwei_name: String,
    val cwei_id: String,
    val hwei_id: String,
    val driver_car_num: String,
): Serializable
