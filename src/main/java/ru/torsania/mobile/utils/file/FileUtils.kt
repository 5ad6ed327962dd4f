/*
 * Helpers for working with files: resolving a readable file name from a Uri, copying a stream into
 * a file, gzip-compressing one file and zipping several files into one archive. Each method stands
 * alone, with no shared state, and opens and closes its own output streams.
 */
package ru.torsania.mobile.utils.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {
    fun getFileName(context: Context?, uri: Uri?): String? {
        if (uri == null || context == null) {
            return null
        }
        var result: String? = null
        // For content Uris the provider's display name is read from the first row, and the cursor
        // is closed by use.
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            context.contentResolver.query(uri, null, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    }
                }
        }
        // Falls back to the path's last segment, keeping only the text after its last slash, so
        // "docs/a.txt" gives "a.txt".
        if (result == null) {
            result = uri.lastPathSegment
            if (result?.contains("/") == true) {
                val cut = result!!.lastIndexOf('/')
                result = result!!.substring(cut + 1)
            }
        }
        return result
    }

    @Throws(IOException::class)
    fun inputStreamToFile(inputStream: InputStream, file: File) {
        FileOutputStream(file).use { outputStream ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            // The input stream is read until read returns -1 and is not closed here, so the caller
            // still owns it.
            var length: Int = inputStream.read(buffer)
            while (length != -1) {
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
        }
    }

    @Throws(IOException::class)
    fun compressFile(origFile: File, gzFile: File) {
        // The file stream closes first, then the gzip stream writes its trailer as it closes.
        GZIPOutputStream(FileOutputStream(gzFile)).use { gos ->
            FileInputStream(origFile).use { fis ->
                val inputByte = ByteArray(1024 * 2)
                var read: Int = fis.read(inputByte)
                while (read > 0) {
                    gos.write(inputByte, 0, read)
                    read = fis.read(inputByte)
                }
            }
        }
    }

    fun zipFiles(origFiles: Set<File>, zipFile: File) {
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            origFiles.forEach { file ->
                val entry = ZipEntry(file.name)
                // Entries use only the file name, so every entry sits at the archive root, and two
                // files with the same name throw a ZipException for the duplicate.
                zos.putNextEntry(entry)
                Files.copy(file.toPath(), zos)
                zos.closeEntry()
            }
        }
    }
}
