package unnamed

import android.net.Uri
import android.provider.MediaStore

/** File paths behind content URIs. */
object UriPathResolver {
    /** The _data column of the first row [uri] and [selection] give, or null. */
    fun getDataColumn(uri: Uri, selection: String?): String? {
        val column = MediaStore.MediaColumns.DATA
        return AppHolder.appContext().contentResolver.query(uri, arrayOf(column), selection, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(column)) else null
        }
    }
}
