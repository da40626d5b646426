// Stand-in for the image-picker library's ImagePicker (not served here). start() opens the
// platform camera (MediaStore.ACTION_IMAGE_CAPTURE) or gallery (ACTION_GET_CONTENT, image/*) for
// a result. getFilePath(data) keeps the picked image as a file of the app (the camera's
// thumbnail, or a copy of the gallery image, re-encoded smaller when over the compress() limit),
// points data.data at that file and answers its path, so the Uri stays readable later.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File

class ImagePicker private constructor() {

    class Builder internal constructor(private val activity: Activity) {
        private var camera = false

        /** Pick with the camera; otherwise the gallery is used. */
        fun cameraOnly(): Builder = apply { camera = true }

        fun galleryOnly(): Builder = apply { camera = false }

        /** Largest size, in KB, of a gallery image that getFilePath keeps as it is. */
        fun compress(maxSize: Int): Builder = apply { maxSizeKb = maxSize }

        fun start(requestCode: Int) {
            appContext = activity.applicationContext
            val intent = if (camera) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            } else {
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        private const val TAG = "ImagePicker"
        private var appContext: Context? = null
        private var maxSizeKb = 0

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        /**
         * Path of the kept image file, or null when the result holds no readable image (data.data
         * is then left as it was).
         */
        @JvmStatic
        fun getFilePath(data: Intent?): String? {
            val context = appContext ?: return null
            data ?: return null
            val dir = File(context.filesDir, "image_picker").apply { mkdirs() }
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            try {
                val source = data.data
                if (source != null) {
                    context.contentResolver.openInputStream(source)?.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    } ?: return null
                    if (maxSizeKb > 0 && file.length() > maxSizeKb * 1024L) shrink(file)
                } else {
                    @Suppress("DEPRECATION")
                    val thumbnail = data.extras?.get("data") as? Bitmap ?: return null
                    file.outputStream().use { thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                }
            } catch (e: Exception) { // unreadable Uri or IO failure
                Log.e(TAG, "could not keep the picked image", e)
                file.delete()
                return null
            }
            data.data = Uri.fromFile(file)
            return file.absolutePath
        }

        /** Re-encodes as upright JPEG at halving sizes until it fits; keeps the copy on failure. */
        private fun shrink(file: File) {
            try {
                val rotation = runCatching { ExifInterface(file.path).rotationDegrees }.getOrDefault(0)
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.path, bounds)
                var sample = 1
                while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 4096) sample *= 2
                while (true) {
                    val options = BitmapFactory.Options().apply { inSampleSize = sample }
                    val bitmap = BitmapFactory.decodeFile(file.path, options) ?: return
                    val upright = if (rotation == 0) bitmap else Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height,
                        Matrix().apply { postRotate(rotation.toFloat()) }, true
                    )
                    val bytes = ByteArrayOutputStream()
                        .also { upright.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
                    if (bytes.size <= maxSizeKb * 1024L || upright.width < 128) {
                        file.writeBytes(bytes)
                        return
                    }
                    sample *= 2
                }
            } catch (e: OutOfMemoryError) {
                Log.e(TAG, "image kept unshrunk", e)
            }
        }
    }
}
