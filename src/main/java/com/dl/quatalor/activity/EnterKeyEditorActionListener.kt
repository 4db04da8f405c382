/*
 * Editor action listener that returns false on every path, so Done, Send and Enter keep their
 * default handling; initcontent installs it on the message box.
 */
package com.dl.quatalor.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal object EnterKeyEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
            if (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode) {
                if (event.action == KeyEvent.ACTION_DOWN) {

                }

                return false
            }

            return false
        }
        return false

    }


}
