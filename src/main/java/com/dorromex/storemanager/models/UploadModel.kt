/*
 * Wraps a single path string as an immutable value compared by content.
 */
package com.dorromex.storemanager.models

data class UploadModel( val path: String )
