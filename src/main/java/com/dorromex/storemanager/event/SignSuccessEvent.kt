/*
 * Declares an empty class whose instances hold no data beyond their type.
 */
package com.dorromex.storemanager.event

class SignSuccessEvent
