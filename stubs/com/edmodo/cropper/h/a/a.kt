// Stand-in for the crop frame edges of an outside build of the cropper library (no registry serves it): the served Edge's.
package com.edmodo.cropper.h.a

import com.edmodo.cropper.cropwindow.edge.Edge

enum class a(private val edge: Edge) {
    LEFT(Edge.LEFT), TOP(Edge.TOP), RIGHT(Edge.RIGHT), BOTTOM(Edge.BOTTOM);

    fun g() = edge.coordinate
}
