/*
 * Holds the approveMan, approveStatus and approveTime fields of one entry, all stored as Strings.
 */
package com.dorromex.storemanager.models

data class MoblieApproveListBean(
    val approveMan: String,
    val approveStatus: String,
    val approveTime: String
)
