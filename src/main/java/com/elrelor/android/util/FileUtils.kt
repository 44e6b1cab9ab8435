/*
 * Creates, deletes and copies files in the app's external pictures folder. getFileFromUri reads
 * all of a content Uri's data and writes it into a new file that createFile makes there. Each
 * method catches its exceptions and prints them, then returns null or nothing.
 */
package com.elrelor.android.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.InputStream

class FileUtils {

    companion object {

        fun createFile(context: Context?, fileName: String, suffix: String) : File? {
            if (context == null) {
                return null
            }

            // getExternalFilesDir can return null when storage is unavailable, and createTempFile
            // then falls back to the system temp directory.
            val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            try {
                // createTempFile adds random characters between the name and the suffix, so
                // repeated names do not clash.
                return File.createTempFile(
                        fileName,
                        suffix,
                        storageDir
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return null
        }

        fun deleteFile(fileUri: Uri?) {
            try {
                File(fileUri?.path).delete()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        fun getFileFromUri(fileUri: Uri?, context: Context) : File? {
            try {
                val resolver: ContentResolver = context.getContentResolver()
                // A null fileUri makes `!!` throw, and the catch below turns that into a null
                // result.
                val inputStream: InputStream? = resolver.openInputStream(fileUri!!)
                inputStream?.use {
                    // The ".jpg" suffix is used whatever the content type is, and the current time
                    // in milliseconds goes into the name.
                    val file: File? = createFile(context, "tmp_" + System.currentTimeMillis(), ".jpg")
                    // readBytes loads the whole stream into memory before writing.
                    file?.writeBytes(it.readBytes())
                    return file
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return null
        }
    }
}
