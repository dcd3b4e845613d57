/*
 * Holds an approval entry's applicant, node, time, id and status, all as non-null strings.
 */
package com.dorromex.storemanager.models

data class ApproveDataBean(
    val applyMan: String,
    val applyNode: String,
    val applyTime: String,
    val id: String,
    val status: String
)
