/*
 * Data class carrying tel, filing_number and two agreement fields, all Strings.
 */
package com.dorromex.storemanager.models

data class MobileInfoBean(
    val tel: String,
    val user_agreement: String,
    val filing_number: String,
    val privacy_agreement: String
)
