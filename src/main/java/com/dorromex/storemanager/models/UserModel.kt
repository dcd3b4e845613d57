/*
 * Immutable record of three strings; equality and hashing compare all three fields.
 */
package com.dorromex.storemanager.models

data class UserModel(val tel:String,val token:String,val name:String)
