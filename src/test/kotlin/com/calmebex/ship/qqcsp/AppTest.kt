/*
 * Robolectric tests that drive each launcher screen and each save flow end to end. They create
 * real media with the ffmpeg command line in a temporary folder, point external storage at it and
 * check saved files with ffprobe. Helpers click picker cells and the save button, then poll the
 * main looper for the resulting toast or started activity.
 */
package com.calmebex.ship.qqcsp

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.media.MediaPlayer
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.calmebex.ship.qqcsp.activity.*
import com.calmebex.ship.qqcsp.activity.function.*
import com.calmebex.ship.qqcsp.entity.MediaModel
import com.calmebex.ship.qqcsp.view.VideoSliceSeekBar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh folder.
     */
    private val dir = kotlin.io.path.createTempDirectory("a.b").toFile()

    /**
     * A 320x240, 4 s lavfi test pattern; the crop test's expected sizes and durations follow from
     * it.
     */
    private val clip = "testsrc=size=320x240:duration=4"

    /**
     * Returns trimmed standard output and fails the test unless the command exits with 0.
     */
    private fun sh(vararg cmd: String) = ProcessBuilder(*cmd).start().run { inputStream.reader().readText().also { assertEquals(0, waitFor()) } }.trim()

    private fun make(name: String, source: String) = File(dir, name).also { sh("ffmpeg", "-y", "-f", "lavfi", "-i", source, it.path) }

    private fun probe(file: File, entry: String) = sh("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", file.path)

    /**
     * Points external storage, which MediaLoader walks, at the folder and grants all-files access
     * before any picker starts.
     */
    private fun storage(folder: File) {
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath())
        shadowOf(getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun idleUntil(done: () -> Boolean) {
        // At most 3001 polls of 20 ms, about 60 s in all; each sleep is followed by running queued
        // main-thread tasks.
        for (i in 0..3000) if (!done()) Thread.sleep(20).also { shadowOf(getMainLooper()).idle() }
        assertTrue(done())
    }

    /**
     * setup runs create, start, resume and visible, so initViews and initData are done when it
     * returns.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent.setClass(getApplication(), type)).setup().get()

    private fun save(activity: Activity): File {
        activity.findViewById<View>(R.id.qmui_dialog_edit_right_icon).performClick()
        idleUntil { getTextOfLatestToast() != "保存中…" }
        // Strips the success prefix to recover the path; a failure message gives a path that
        // doesn't exist, so the later probe fails.
        return File(getTextOfLatestToast().removePrefix("已保存到 "))
    }

    private fun <T : Activity> picker(type: Class<T>, vararg media: String): T {
        // Videos get the test pattern; pictures get one 64x48 frame coloured by the file name, so
        // red.jpg is solid red.
        for (name in media) make(name, if (name.endsWith("mp4")) clip else "color=${name.substringBefore('.')}:size=64x48:duration=0.04")
        storage(dir)
        return start(type)
    }

    private fun pick(picker: Activity, vararg cells: Int): Intent? {
        val grid = picker.findViewById<RecyclerView>(ViewIds.recyclerPickerVideo)
        // More than one cell means the background scan has delivered; every caller makes at least
        // two files.
        idleUntil { grid.childCount > 1 }
        for (cell in cells) grid.getChildAt(cell).performClick()
        picker.findViewById<View>(R.id.qmui_dialog_edit_right_icon).performClick()
        return shadowOf(picker).nextStartedActivity
    }

    @Test
    fun startsEachLauncher() {
        // Setting the media system property points storage at a folder of real files for the
        // screenshots.
        System.getProperty("media")?.let { storage(File(it)) }
        val launchers = getApplication().packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        for (launcher in launchers) {
            val name = launcher.activityInfo.name
            val screen = start(Class.forName(name) as Class<Activity>).window.decorView
            idleUntil { screen.findViewById<RecyclerView>(ViewIds.recyclerPickerVideo).childCount > 0 || screen.findViewById<View>(ViewIds.emptyView).isShown }
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            File("target/${name.substringAfterLast('.')}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        assertEquals(2, launchers.size)
    }

    @Test
    fun picturesPickedInOrderMakeTheAlbumVideo() {
        val picker = picker(PickerPhotoActivity::class.java, "blue.jpg", "green.jpg", "red.jpg")
        // Sorted by path, cell 0 is blue.jpg and cell 2 is red.jpg; the paths must follow click
        // order, not list order.
        val intent = pick(picker, 2, 0)!!
        assertEquals(listOf("red.jpg", "blue.jpg"), intent.getStringArrayListExtra("paths")!!.map { File(it).name })
        assertEquals("电子相册", intent.getStringExtra("title"))
        assertTrue(picker.isFinishing)
        // The album video must last 4 s, within 0.2 s.
        assertEquals(4.0, probe(save(start(ToVideoActivity::class.java, intent)), "format=duration").toDouble(), 0.2)
    }

    @Test
    fun onePictureIsNotEnough() {
        val picker = picker(PickerPhotoActivity::class.java, "blue.jpg", "red.jpg")
        // Only red.jpg is picked, so nothing may start and the picker must stay open.
        assertNull(pick(picker, 1))
        assertEquals("最少需要选择2张图片", getTextOfLatestToast())
        assertFalse(picker.isFinishing)
    }

    @Test
    fun pickedVideoBecomesGifOrSmallerCopy() {
        val picker = picker(PickerVideoActivity::class.java, "a.mp4", "b.mp4")
        val gif = pick(picker, 1)!!
        val source = File(dir, "b.mp4")
        assertEquals(source.path, gif.getStringExtra("path"))
        assertEquals("视频转GIF", gif.getStringExtra("title"))
        assertTrue(picker.isFinishing)
        assertEquals("gif", probe(save(start(ToGifActivity::class.java, gif)), "format=format_name"))
        // Type 1 makes the picker pass the same video as a MediaModel extra, which
        // CompressVidActivity then reads.
        val copy = pick(start(PickerVideoActivity::class.java, Intent().putExtra("type", 1)), 1)!!
        assertEquals(MediaModel(source.path), copy.getSerializableExtra("model"))
        assertTrue(save(start(CompressVidActivity::class.java, copy)).length() in 1 until source.length())
    }

    private fun crop(path: String) = start(CcActivity::class.java, Intent().putExtra("path", path))

    @Test
    fun cropsTheChosenSecondsAndSquare() {
        val activity = crop(make("in.mp4", clip).path)
        shadowOf(getMainLooper()).idle()
        // The test fires onPrepared itself, with a player reporting 320x240 and 4000 ms.
        shadowOf(activity.findViewById<VideoView>(ViewIds.videoView)).onPreparedListener.onPrepared(object : MediaPlayer() {
            override fun getVideoWidth() = 320
            override fun getVideoHeight() = 240
            override fun getDuration() = 4000
        })
        shadowOf(getMainLooper()).idle()
        val bar = activity.findViewById<VideoSliceSeekBar>(ViewIds.videoSeekBar)
        // Out-of-range and crossing requests exercise the clamping in VideoSliceSeekBar's setters.
        bar.setRightProgress(9000)
        bar.setLeftProgress(5000)
        bar.setRightProgress(3000)
        assertEquals("00:04", activity.findViewById<TextView>(ViewIds.tvTime1).text)
        assertEquals("00:04", activity.findViewById<TextView>(ViewIds.tvTime2).text)
        bar.setLeftProgress(1000)
        bar.setRightProgress(3000)
        assertEquals("裁剪时长：00:02", activity.findViewById<TextView>(ViewIds.tvVideoCutterTime).text)
        // Cell 1 must choose a square ratio: the output is expected to be 240x240, the largest
        // square in a 320x240 frame.
        activity.findViewById<RecyclerView>(ViewIds.recyclerCrop).getChildAt(1).performClick()
        shadowOf(getMainLooper()).idle()
        val out = save(activity)
        assertEquals(2.0, probe(out, "format=duration").toDouble(), 0.1)
        assertEquals("240,240", probe(out, "stream=width,height"))
    }

    @Test
    fun invalidPathLeavesThePlayerUnset() {
        // A folder is not a file, so the player must never receive a path.
        assertNull(shadowOf(crop(dir.path).findViewById<VideoView>(ViewIds.videoView)).videoPath)
    }
}
