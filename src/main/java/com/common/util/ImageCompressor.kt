package com.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.utils.Md5Utils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/** Shrinks pictures to JPEG for sending (upload data) and for the chat's local thumbnails. */
object ImageCompressor {
    private const val THUMBNAIL_SIDE = 400

    /** JPEG bytes of the picture at [path], its longer side at most [maxSide] px; null if it can't be decoded. */
    @JvmStatic
    fun compress(context: Context?, path: String, maxSide: Int, quality: Int): ByteArray? {
        val bitmap = decode(path, maxSide) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }

    /** Writes a small JPEG of [file] into [dir] (named by the file's path) and returns its path. */
    @JvmStatic
    fun compress(file: File, dir: String): String? {
        if (!file.exists()) throw FileNotFoundException(file.absolutePath)
        val bitmap = decode(file.absolutePath, THUMBNAIL_SIDE) ?: return null
        val target = File(dir, Md5Utils.md5(file.absolutePath) + ".jpg")
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return target.absolutePath
    }

    private fun decode(path: String, maxSide: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }
}
