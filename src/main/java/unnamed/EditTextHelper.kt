/*
 * Shows or hides the soft keyboard for an EditText, fetching InputMethodManager from the field's
 * own context on each call.
 */
package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Soft keyboard for an EditText. */
object EditTextHelper {
    fun showKeyboard(editText: EditText) {
        // The field needs focus first, because the input method shows only for the focused view.
        editText.requestFocus()
        inputMethod(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(editText: EditText) {
        inputMethod(editText).hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun inputMethod(editText: EditText) =
        editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
