/*
 * Wraps another RequestBody to report upload progress. The content type and length come from the
 * wrapped body. writeTo sends the wrapped body's bytes through a counting sink, which calls the
 * listener with the total and the running count before passing each chunk on.
 */
package com.dl.quatalor.service

import com.dl.quatalor.interfaces.UploadProgressListener

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

class ExMultipartBody(requestBody: RequestBody,progressListener:UploadProgressListener) : RequestBody() {

    private val mRequestBody: RequestBody
    internal var mProgressListener: UploadProgressListener? = null
    internal var mCurrentLength: Int = 0


    init{
        mRequestBody = requestBody
        mProgressListener = progressListener
    }
    override fun contentType(): MediaType? {
        return mRequestBody.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return mRequestBody.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // OkHttp reports -1 for an unknown length, and that value is passed to the listener
        // unchanged as the total.
        val totalLength = contentLength()
        // The count is reset on each write, so a repeated writeTo starts again from zero.
        mCurrentLength = 0
        val sink = Okio.buffer(object:ForwardingSink(sink){
            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                // Example: three chunks of 8192 bytes against a total of 24576 report 8192, 16384
                // and 24576.
                mCurrentLength += byteCount.toInt()
                if (mProgressListener != null) {
                    mProgressListener!!.onProgress(totalLength, mCurrentLength.toLong())
                }
                super.write(source, byteCount)
            }
        })
        mRequestBody.writeTo(sink);
        // The flush pushes any bytes left in the Okio buffer to the outer sink before writeTo
        // returns.
        sink.flush()
    }


}
