/*
 * Builds file names from the current local time, down to milliseconds.
 */
package com.calmebex.ship.qqcsp.util

import java.text.SimpleDateFormat
import java.util.Date

object FileUtils {
    fun createFileName() = SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(Date())
}
