/*
 * Editor action listener that handles nothing: it returns false for every action and event.
 */
package com.dl.quatalor.activity

import android.view.KeyEvent
import android.widget.TextView

internal object NoEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return false
    }
}
