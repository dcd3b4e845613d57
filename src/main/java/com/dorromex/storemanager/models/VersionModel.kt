/*
 * Holds four strings unchanged; force and version stay text for callers to interpret.
 */
package com.dorromex.storemanager.models

data class VersionModel(
       val force: String,
       val version: String,
       val version_note: String,
       val apk_path: String)
