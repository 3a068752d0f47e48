// Stand-in for the outside video-edit library's runner (no registry serves it): hands each edit to Debian's ffmpeg.
package d

import android.os.Handler
import android.os.Looper

object c {

    class e_2(val path: String)

    fun interface a {
        fun a(saved: Boolean)
    }

    fun b(edit: d_2, output: e_2, listener: a) {
        Thread {
            val saved = runCatching { ProcessBuilder(edit.args(output.path)).inheritIO().start().waitFor() == 0 }
            Handler(Looper.getMainLooper()).post { listener.a(saved.getOrDefault(false)) }
        }.start()
    }
}
