/*
 * Immutable holder for five strings, kept as-is with no parsing, plus generated equals and copy.
 */
package com.dorromex.storemanager.models

data class UnauditedDataBean(
        val applyMan: String,
        val applyNode: String,
        val applyTime: String,
        val id: String,
        val status: String)
