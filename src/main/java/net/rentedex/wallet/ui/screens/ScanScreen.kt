/*
 * Scans payment QR codes with the legacy Camera API. ScanScreen holds the permission state and,
 * once it is granted, embeds a CameraPreview view. CameraPreview opens the back camera when
 * attached and starts the preview when its surface exists. It decodes at most one frame at a time
 * on a worker thread through decodeQr and posts each result back to the main thread. ScanScreen
 * turns each result into a payment handed to onPayment or into an error message, and reports scans
 * to analytics.
 */
package net.rentedex.wallet.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlin.concurrent.thread
import net.rentedex.wallet.R
import net.rentedex.wallet.analytics.AnalyticsManager

/**
 * Asks for the camera, shows its frames and hands the first payment request read from a QR code to
 * [onPayment]; a frame without a code, or a code that is no request, shows a message.
 */
@Composable
fun ScanScreen(onPayment: (OpenSYPaymentData) -> Unit) {
    val context = LocalContext.current
    val cameraPermission = Manifest.permission.CAMERA
    // Seeded from the current permission, so a camera already granted skips the request; the
    // launcher's result updates it later.
    var granted by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, cameraPermission) == PackageManager.PERMISSION_GRANTED)
    }
    val request = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted = it }
    var message by remember { mutableStateOf<Int?>(null) }
    Column(
        Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (!granted) {
            Text(stringResource(R.string.camera_permission_required))
            Button(onClick = { request.launch(cameraPermission) }) { Text(stringResource(R.string.grant_permission)) }
        } else {
            AndroidView({
                // The factory runs once, but message is read through its state inside this
                // callback, so each frame sees the current value.
                CameraPreview(it) { text ->
                    val payment = text?.let(::parsePaymentRequest)
                    val shown = if (text == null) R.string.no_qr_code else R.string.not_payment_request
                    // A code held before the camera is read again each frame: it is tracked once.
                    if (text != null && (payment != null || message != shown)) AnalyticsManager.trackQRScanned(payment != null)
                    if (payment != null) onPayment(payment) else message = shown
                }
            }, Modifier.weight(1f, fill = false).aspectRatio(3f / 4f))
            Text(stringResource(R.string.scan_instructions))
            message?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        }
    }
}

/**
 * The back camera's preview while attached; the text of the QR code in a frame (null: none) goes to
 * [onText] on the main thread, one frame at a time.
 */
class CameraPreview(context: Context, private val onText: (String?) -> Unit) :
    SurfaceView(context), SurfaceHolder.Callback, Camera.PreviewCallback {
    var camera: Camera? = null
        private set
    private var size: Camera.Size? = null
    /**
     * Set while a frame is decoded on a worker thread; frames arriving meanwhile are dropped, so
     * at most one decode runs at a time.
     */
    @Volatile private var busy = false

    init {
        holder.addCallback(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Camera.open() with no argument opens the first back-facing camera. A failure or a null
        // result leaves camera null, and then no preview starts and no frame arrives.
        // setDisplayOrientation(90) turns only what is shown, not the frame bytes that are
        // decoded.
        camera = runCatching { Camera.open() }.getOrNull()?.apply {
            size = parameters.previewSize
            setDisplayOrientation(90)
            setPreviewCallback(this@CameraPreview)
        }
    }

    override fun onDetachedFromWindow() {
        // The callback is removed before stopping and releasing, so no frame reaches a released
        // camera.
        camera?.apply { setPreviewCallback(null); stopPreview(); release() }
        camera = null
        super.onDetachedFromWindow()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Starts only if onAttachedToWindow has already opened a camera.
        camera?.apply { setPreviewDisplay(holder); startPreview() }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // A null size means no camera was opened.
        val size = size ?: return
        if (busy) return
        busy = true
        thread {
            val text = decodeQr(data, size.width, size.height)
            // The busy reset and onText both run through post, so the handler runs on the main
            // thread and the next frame is accepted only after it.
            post { busy = false; onText(text) }
        }
    }
}

/** The text of the QR code in an NV21 frame, or null. */
private fun decodeQr(nv21: ByteArray, width: Int, height: Int): String? = runCatching {
    // Reads only the luminance plane of the whole frame, the first width*height bytes of NV21,
    // without mirroring.
    val source = PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)
    // ZXing reports a frame without a readable code by throwing, and runCatching maps that to
    // null.
    QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
}.getOrNull()
