/*
 * A media file path, Serializable so it can travel in Intent extras.
 */
package com.calmebex.ship.qqcsp.entity

import java.io.Serializable

data class MediaModel(val path: String) : Serializable
