/*
 * A LinearLayout that shows one image thumbnail with a delete button, built wholly in its init
 * block from item_addimage1. Paths without "http" get QuataLorConfigure.URL_FILE put in front
 * before Glide loads them. Tapping delete sends handler_image a Message whose Bundle holds this
 * view's index under "index", leaving the actual removal to whoever owns the handler.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

class IconImage(private val context1: Context, private var imagepath: String, val handler_image: Handler, val index: Int) : LinearLayout(context1), View.OnClickListener {
    var imageicon: ImageView
    var imagedelete: ImageView


    override fun onClick(v: View) {

    }

    init {
        // Because the layout is inflated with no parent, the layout_ attributes on its root are
        // not applied before addView attaches it with default parameters.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_addimage1, null)
        imageicon = view.findViewById<ImageView>(R.id.imageicon)
        imagedelete = view.findViewById<ImageView>(R.id.imagedelete)
        // indexOf gives -1 only when "http" appears nowhere, so both http and https URLs load
        // unchanged, while a path such as "a.jpg" becomes URL_FILE + "a.jpg".
        if (imagepath.indexOf("http") == -1) {
            imagepath = QuataLorConfigure.URL_FILE + imagepath
        }
        Glide.with(getContext()!!).load(imagepath).into(imageicon)
        imagedelete.setOnClickListener {
            val bundle = Bundle()
            // The index is the value fixed at construction, so the handler learns which slot was
            // tapped even after other views are removed.
            bundle.putInt("index", index)  // put是存，get是取
            val message = Message()
            message.data = bundle
            handler_image.sendMessage(message)
        }
        addView(view)
    }


}
