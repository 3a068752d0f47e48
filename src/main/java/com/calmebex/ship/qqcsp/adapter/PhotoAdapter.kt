/*
 * Toggles pictures in a path-keyed selection that keeps click order: pick removes a path that is
 * present, or else adds it. Thumbnails decode at a quarter of each dimension.
 */
package com.calmebex.ship.qqcsp.adapter

import android.graphics.BitmapFactory
import com.calmebex.ship.qqcsp.entity.MediaModel

class PhotoAdapter : MediaAdapter() {

    val selectedMedia = LinkedHashMap<String, MediaModel>()

    override fun isPicked(model: MediaModel) = model.path in selectedMedia

    override fun pick(model: MediaModel) {
        if (selectedMedia.remove(model.path) == null) selectedMedia[model.path] = model
    }

    override fun thumbnail(path: String) = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 4 })
}
