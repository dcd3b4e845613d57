/*
 * Holds an approval's detail fields as strings, plus a nested list of MoblieApproveListBean
 * entries.
 */
package com.dorromex.storemanager.models

/**
 * Every field is non-null, so callers must supply all values, including the list, at construction.
 */
data class ApproveDetailBean(
    val applyMan: String,
    val applyProblem: String,
    val applyNode: String,
    val applyTime: String,
    val comName: String,
    val remarks: String,
    val id: String,
    val moblieApproveList: List<MoblieApproveListBean>,
    val status: String,
    val warehouseName: String
)
