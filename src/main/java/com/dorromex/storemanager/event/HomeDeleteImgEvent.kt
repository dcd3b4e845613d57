package com.dorromex.storemanager.event

/**
 * Asks the screen to remove the uploaded image at this adapter position.
 */
class HomeDeleteImgEvent(val position: Int)
