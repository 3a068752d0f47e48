// Stand-in for a crop ratio of an outside build of the cropper library (no registry serves it); 0:0 is free.
package com.edmodo.cropper.i

class a(private val width: Int, private val height: Int) {
    fun a() = width
    fun b() = height
    fun e() = width > 0
}
