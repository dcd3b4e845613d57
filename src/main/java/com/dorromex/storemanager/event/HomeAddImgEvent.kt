package com.dorromex.storemanager.event

/**
 * Posted when the add-image slot at this adapter position is tapped.
 */
class HomeAddImgEvent(val position: Int)
