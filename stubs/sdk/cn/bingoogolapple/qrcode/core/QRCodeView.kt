// Stand-in for the BGAQRCode scanner view (not served by any registry): no camera; decoding a picked image is real.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    private var delegate: Delegate? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    /** The camera is a device this stand-in does not drive: preview and spotting do nothing. */
    fun startCamera() {}

    fun startSpot() {}

    fun stopCamera() {}

    fun onDestroy() {
        delegate = null
    }

    /** Decodes the image at [picturePath] off the main thread; the delegate gets the text, or null, on the main thread. */
    fun decodeQRCode(picturePath: String?) {
        Thread {
            val result = picturePath?.let { BitmapFactory.decodeFile(it) }?.let { processBitmapData(it) }
            mainHandler.post { delegate?.onScanQRCodeSuccess(result) }
        }.start()
    }

    /** The QR text found in [bitmap], or null. */
    protected abstract fun processBitmapData(bitmap: Bitmap): String?
}
