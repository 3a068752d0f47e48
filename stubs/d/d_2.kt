// Stand-in for the outside video-edit library (no registry serves it): one edit of its inputs, as ffmpeg arguments.
package d

class d_2(private vararg val inputs: String) {

    private var input = inputs.flatMap { listOf("-i", it) }
    private var filter = listOf<String>()
    private val options = ArrayList<String>()

    fun a(start: Int, length: Int) {
        input = listOf("-ss", "$start", "-t", "$length") + input
    }

    fun b(width: Float, height: Float, x: Float, y: Float) {
        filter = listOf("-vf", "crop=${width.toInt() / 2 * 2}:${height.toInt() / 2 * 2}:$x:$y")
    }

    fun c(crf: Int) {
        options += listOf("-crf", "$crf")
    }

    fun d(seconds: Int) {
        input = inputs.flatMap { listOf("-loop", "1", "-t", "$seconds", "-i", it) }
        val scaled = inputs.indices.joinToString("") { "[$it]scale=640:480,setsar=1[v$it];" }
        filter = listOf("-filter_complex", scaled + inputs.indices.joinToString("") { "[v$it]" } + "concat=n=${inputs.size},format=yuv420p")
    }

    fun args(output: String) = listOf("ffmpeg", "-y", "-nostdin", "-loglevel", "error") + input + filter + options + output
}
