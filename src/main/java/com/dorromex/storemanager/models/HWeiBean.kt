/*
 * Pairs an hwei_id with its hwei_name, both as non-null strings.
 */
package com.dorromex.storemanager.models

data class HWeiBean(
    val hwei_id: String,
    val hwei_name: String
)
