/*
 * Holds one tutorial video's display name and its link.
 */
package com.lanlario.ui.tutorialvideo

data class VideoTutorialDataModel(val name: String, val link: String)
