package com.dorromex.storemanager.event

/**
 * Asks the screen to remove the uploaded image at this adapter position.
 */
class DeleteImgEvent(val position: Int)
