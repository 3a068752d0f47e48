/*
 * Plays a chosen video and lets the user mark a time range on a slice seek bar and a rectangle on
 * a crop view. It then passes both, with an output path, to d_2 and d.c.b. initViews calls
 * setupVideoPlayer only when the path is valid. The prepared callback resumes playback, sizes the
 * crop view to the video's aspect ratio and wires the seek bar once. onPause and onResume keep the
 * playback position, and cropAndSave converts the crop frame to video pixels before building the
 * command.
 */
package com.calmebex.ship.qqcsp.activity.function

import android.graphics.Bitmap
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edmodo.cropper.CropImageView
import com.edmodo.cropper.g.b
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.calmebex.ship.qqcsp.App
import com.calmebex.ship.qqcsp.R
import com.calmebex.ship.qqcsp.ViewIds
import com.calmebex.ship.qqcsp.util.FileUtils
import com.calmebex.ship.qqcsp.util.MediaLoader
import com.calmebex.ship.qqcsp.view.VideoSliceSeekBar
import d.d_2

/**
 * @Description 视频裁剪
 */
class CcActivity : FunctionBaseActivity() {

    // 当前时间
    private var savedPosition = 0

    // 选择时间范围
    private var startTime = 0

    /**
     * Whole seconds, assigned only in the seek-bar listener together with startTime, so both stay
     * 0 until that listener runs.
     */
    private var endTime = 0

    // 视频实际宽高
    private var videoWidth = 0

    /**
     * Both are set from the MediaPlayer in the first prepared callback. cropAndSave scales by
     * them, so they are 0 until the video has prepared.
     */
    private var videoHeight = 0

    // 裁剪框宽高
    private var cropWidth = 0f

    private var cropHeight = 0f

    /**
     * cropLeft and cropTop are offsets in video pixels, written only by cropAndSave right before
     * the command is built.
     */
    private var cropLeft = 0f

    private var cropTop = 0f
    
    private var sizeInitialized = false // 避免重复初始化视图大小

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_cc
    }

    private fun setupVideoPlayer() {
        findViewById<VideoView>(ViewIds.videoView).setOnPreparedListener { mp ->
            val videoView = findViewById<VideoView>(ViewIds.videoView)
            // Runs on every prepare, so a re-prepared video resumes at savedPosition, in
            // milliseconds, instead of restarting from zero.
            if (!videoView.isPlaying) {
                videoView.seekTo(savedPosition) // 恢复进度
                videoView.start() // 自动播放
            }
            // Everything below, including the seek-bar listener and range setup, runs once. Later
            // prepares only resume playback.
            if (sizeInitialized) return@setOnPreparedListener
            // 获取视频实际尺寸
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight

            // 计算并调整裁剪视图大小
            val cropView = findViewById<CropImageView>(ViewIds.cropView)
            val params = cropView.layoutParams
            val aspectRatio = videoWidth.toFloat() / videoHeight
            val containerRatio = cropView.width.toFloat() / cropView.height
            // Fits the video inside the crop view's current size. For example, a 1920x1080 video
            // (1.78) in a 1080x1200 view (0.9) is wider, so width stays 1080 and height becomes
            // 1080 / 1.78 ≈ 607.
            if (aspectRatio > containerRatio) {
                params.width = cropView.width
                params.height = (cropView.width / aspectRatio).toInt()
            } else {
                params.height = cropView.height
                params.width = (aspectRatio * cropView.height).toInt()
            }
            cropView.layoutParams = params
            // A blank bitmap of the fitted size gives the crop view an image whose bounds match
            // the video's displayed area.
            cropView.setImageBitmap(
                Bitmap.createBitmap(
                    params.width,
                    params.height,
                    Bitmap.Config.ARGB_8888
                )
            )
            val seekBar = findViewById<VideoSliceSeekBar>(ViewIds.videoSeekBar)
            seekBar.setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {
                override fun SeekBarValueChanged(leftThumb: Int, rightThumb: Int) {
                    findViewById<TextView>(ViewIds.tvTime1).setText(MediaLoader.formatTime(leftThumb))
                    findViewById<TextView>(ViewIds.tvTime2).setText(MediaLoader.formatTime(rightThumb))
                    // Thumb values are in milliseconds, since the maximum is mp.duration. Integer
                    // division truncates, so 2500 ms becomes 2 s.
                    startTime = leftThumb / 1000
                    endTime = rightThumb / 1000
                    findViewById<TextView>(ViewIds.tvVideoCutterTime).setText(
                        MediaLoader.formatDuration(
                            "裁剪时长：",
                            endTime,
                            startTime
                        )
                    )
                }
            })
            seekBar.setMaxValue(mp.duration)
            seekBar.setLeftProgress(0)
            seekBar.setRightProgress(mp.duration)
            seekBar.setProgressMinDiff(0)
            sizeInitialized = true
        }
        // 绑定视频源
        bindVideo(findViewById<VideoView>(ViewIds.videoView), videoPath)

        // 初始化裁剪比例列表
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerCrop)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = b()
        adapter.g(ContextCompat.getColor(this, R.color.colorPrimary))
        adapter.h(object : b.a {
            override fun a(ratio: com.edmodo.cropper.i.a?) {
                val cropView = findViewById<CropImageView>(ViewIds.cropView)
                // The selected item's e() decides whether the ratio is fixed. Its a() and b() are
                // applied as the aspect ratio only when e() is true.
                cropView.setFixedAspectRatio(ratio!!.e())
                if (ratio.e()) {
                    cropView.setAspectRatio(ratio.a(), ratio.b())
                }
            }
        })
        recyclerView.adapter = adapter
    }

    override fun initViews() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.topBar))
        
        if (isVideoPathValid()) { setupVideoPlayer() }
        
        afterInitViews()
    }

    override fun onPause() {
        // 保存当前播放位置
        val videoView = findViewById<VideoView>(ViewIds.videoView)
        // The position is saved only while playing, so pausing an already paused video keeps the
        // earlier saved value.
        if (videoView.isPlaying) {
            savedPosition = videoView.currentPosition
            videoView.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // 恢复时重启播放
        val videoView = findViewById<VideoView>(ViewIds.videoView)
        if (!videoView.isPlaying) {
            videoView.seekTo(savedPosition)
            videoView.start()
        }
    }

    override fun cropAndSave() {
        beforeSave()
        // Each edge is scaled from crop-view pixels to video pixels by videoWidth over the view
        // width, or videoHeight over the view height. For example, 150 in a 540-wide view of a
        // 1920-wide video gives about 533.
        cropLeft =
            com.edmodo.cropper.h.a.a.LEFT.g() * videoWidth / findViewById<CropImageView>(ViewIds.cropView).width.toFloat()
        cropTop =
            com.edmodo.cropper.h.a.a.TOP.g() * videoHeight / findViewById<CropImageView>(ViewIds.cropView).height.toFloat()
        // A span in video pixels: scaled RIGHT minus scaled LEFT, e.g. 800 - 200 = 600.
        cropWidth =
            com.edmodo.cropper.h.a.a.RIGHT.g() * videoWidth / findViewById<CropImageView>(ViewIds.cropView).width.toFloat() - cropLeft
        cropHeight =
            com.edmodo.cropper.h.a.a.BOTTOM.g() * videoHeight / findViewById<CropImageView>(ViewIds.cropView).height.toFloat() - cropTop
        val savePath = App.getContext().getSavePath()
        val fileName = FileUtils.createFileName()
        // The extension is whatever follows the last dot after the last slash. For example,
        // /a/clip.mp4 gives .mp4, while /a.dir/clip has no such dot and gives an empty extension.
        val dot = videoPath.lastIndexOf(".").takeIf { it > videoPath.lastIndexOf("/") } ?: videoPath.length
        val extension = videoPath.substring(dot)
        val filePath = "$savePath/video_$fileName$extension"
        val cmd = d_2(videoPath)
        // Passed the start second and the length. For example, a 3 to 10 s range gives 3 and 7,
        // both whole seconds taken from the seek bar.
        cmd.a(startTime, endTime - startTime)
        cmd.b(cropWidth, cropHeight, cropLeft, cropTop)
        // The listener from createListener receives the same filePath that is given to d.c.e_2.
        d.c.b(cmd, d.c.e_2(filePath), createListener(filePath))
    }
}
