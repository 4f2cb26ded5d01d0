/*
 * Stateless helpers that act only on the view, LiveData or text field passed in: closing the soft
 * keyboard, showing or collapsing a view, setting a start icon, and wrapping LiveData and
 * TextWatcher callbacks in one-shot or lambda form.
 */
package com.garreno.teltalio.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun hideSoftInput(context: Context, view: View) {
    // The nullable cast lets a missing service be skipped. Hiding uses the view's window token,
    // which is null until the view is attached.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun View.hideSoftInputFor() {
    hideSoftInput(context, this)
}

fun setVisibleOrGone(view: View, visible: Boolean) {
    // GONE, unlike INVISIBLE, also frees the view's space in the layout.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Shows the drawable at the start of the text, in its own size.
 */
fun setMarkerIcon(textView: TextView, drawable: Drawable) {
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

/**
 * Calls the observer with the first value only, then stops observing.
 */
fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
    // A value the LiveData already holds is delivered once the owner is started, so that value
    // counts as the first.
    liveData.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            // Removing before calling means the wrapper is not entered again if the observer sets
            // the same LiveData.
            liveData.removeObserver(this)
            observer.onChanged(value)
        }
    })
}

/**
 * Calls onChanged with the new text after each edit.
 */
fun addAfterTextChanged(editText: EditText, onChanged: (String) -> Unit) {
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable reaches onChanged as an empty string.
            onChanged(s?.toString() ?: "")
        }
    })
}
