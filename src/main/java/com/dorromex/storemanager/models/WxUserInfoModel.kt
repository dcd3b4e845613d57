/*
 * Groups six strings unchanged; expires_in is text, so callers must convert it before any numeric
 * use.
 */
package com.dorromex.storemanager.models

data class WxUserInfoModel(
        val access_token: String,
        val expires_in: String,
        val refresh_token: String,
        val openid: String,
        val scope: String,
        val unionid: String
)
