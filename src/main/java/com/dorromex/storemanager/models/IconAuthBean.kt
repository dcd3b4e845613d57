/*
 * Holds a list of icon strings as an immutable data class.
 */
package com.dorromex.storemanager.models

data class IconAuthBean(
    val icons: List<String>
)
