/*
 * Scans QR codes with the camera or from a gallery image, then routes the decoded text. Camera
 * scanning starts once camera permission is granted, restarts on every resume and stops on stop.
 * The gallery button checks storage permission and opens a picker with request code 101.
 * onActivityResult turns the returned URI into a file path, which the scanner view decodes.
 * Results arrive through QRCodeView.Delegate: a Wi-Fi code becomes a WifiObj posted on EventBus,
 * any other text opens QrcodeResultActivity, and the activity finishes in both cases.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.jallenia.base.data.model.WifiObj
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityCaptureBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.ErrorLogger
import unnamed.ToastUtils
import unnamed.UriPathResolver
import unnamed.ViewHelper.show
import unnamed.WifiSecurityHelper

class CaptureActivity : BaseActivity<BaseViewModel<*>, ActivityCaptureBinding>(), QRCodeView.Delegate {
	/**
	 * Turns the picker's result URI into a file path, chosen by provider. Document URIs from the
	 * media or downloads providers are looked up through UriPathResolver. Plain content URIs are
	 * queried directly and file URIs give their own path. Every other case returns null, as does
	 * an Intent with no data.
	 */
	private fun getPathFromIntent(intent: Intent): String? {
		//解析相册返回的数据
		val contentUri = intent.data ?: return null
		return when {
			DocumentsContract.isDocumentUri(this, contentUri) -> {
				val wholeID = DocumentsContract.getDocumentId(contentUri)
				when {
					"com.android.providers.media.documents" == contentUri.authority -> {
						// The document id has the form type:id, so for "image:42" the part after
						// the colon is "42", which gives the selection "_id=42" against external
						// images.
						val id: String = wholeID.split(":").toTypedArray().get(1)
						val sel: String = MediaStore.Images.Media._ID.toString() + "=" + id
						UriPathResolver.getDataColumn(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel
						)
					}
					"com.android.providers.downloads.documents" == contentUri.authority -> {
						val contentUriPrefixesToTry = Uri.parse("content://downloads/public_downloads")
						// A numeric wholeID is appended to the public downloads URI. Recent versions
						// prefix it instead: "raw:" before the file's own path, "msf:" before a media
						// id that URI does not know, which gives no path.
						val contentUri = wholeID.toLongOrNull()?.let { ContentUris.withAppendedId(contentUriPrefixesToTry, it) }
						if (wholeID.startsWith("raw:")) wholeID.substring(4) else contentUri?.let { UriPathResolver.getDataColumn(it, null) }
					}
					else -> {
						null
					}
				}
			}
			"content" == contentUri.scheme -> {
				UriPathResolver.getDataColumn(contentUri,null)
			}
			"file" == contentUri.scheme -> {
				contentUri.path
			}
			else -> {
				null
			}
		}
	}

	private fun closeOnClick(it: View?) {
		finish()
	}

	private fun requestGalleryAccess(it: View?) {
		// When the permission is already held, the picker opens directly and the PermissionX
		// request and its reason dialog are skipped.
		if (PermissionX.isGranted(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			openGallery()
		} else {
			requestStoragePermission()
		}
	}

	private fun openCaptureIntro(view: View?) {
		startActivity(Intent(this, CaptureIntroActivity::class.java))
	}

	private fun openGallery() {
		val intent = Intent(Intent.ACTION_GET_CONTENT)
		intent.setType("image/*")
		// 101 is the request code that onActivityResult checks before it decodes the picked image.
		startActivityForResult(intent, 101)
	}

	private fun requestCameraPermission() {
		// Denied permissions bring up the reason dialog before the final callback runs; the camera
		// and spotting start only when every requested permission is granted, and otherwise a
		// toast asks the user to retry.
		PermissionX.init(this)
			.permissions(android.Manifest.permission.CAMERA)
			.onExplainRequestReason { scope, deniedList ->
				showCameraDeniedDialog(scope, deniedList)
			}
			.request { allGranted, grantedList, deniedList ->
				onCameraPermissionResult(allGranted, grantedList, deniedList)
			}
	}

	private fun showCameraDeniedDialog(scope: ExplainScope, deniedList: List<String>) {
		scope.showRequestReasonDialog(deniedList, "因未获取相机权限无法使用扫一扫功能，请开启", "设置", "取消")
	}

	private fun onCameraPermissionResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
		if (allGranted) {
			binding.scannerView.startCamera();
			binding.scannerView.startSpot();
		} else {
			ToastUtils.show("未获取相机权限，请重试")
		}
	}

	private fun requestStoragePermission() {
		PermissionX.init(this)
			.permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.onExplainRequestReason { scope, deniedList ->
				showStorageDeniedDialog(scope, deniedList)
			}
			.request { allGranted, grantedList, deniedList ->
				onStoragePermissionResult(allGranted, grantedList, deniedList)
			}
	}

	private fun showStorageDeniedDialog(scope: ExplainScope, deniedList: List<String>) {
		scope.showRequestReasonDialog(deniedList, "因未获取存储权限无法访问相册，请开启", "设置", "取消")
	}

	private fun onStoragePermissionResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
		if (allGranted) {
			openGallery()
		} else {
			ToastUtils.show("未获取存储权限，请重试")
		}
	}

	override fun onScanQRCodeOpenCameraError() {
		ToastUtils.show("打开相机出错")
	}

	override fun onScanQRCodeSuccess(result: String?) {
		// A null result is reported by toast and the method returns before either finish() call,
		// so the activity stays open.
		if (result == null) {
			ToastUtils.show("未发现二维码")
			return
		}
		ErrorLogger.log("扫描结果为：" + result)
		val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
		vibrator.vibrate(100)
		// A Wi-Fi QR code is posted over EventBus as a WifiObj instead of opening the result page.
		// WEP maps to "WEP", WPA to "PSK", and any other type to "".
		if (WifiSecurityHelper.isWifiQrcode(result)) {
			val wifiQrcode = WifiSecurityHelper.parseWifiQrcode(result)
			// t is compared exactly and case-sensitively with the enum constant names, so a t of
			// "WPA" becomes "PSK" while "wpa" falls through to the empty type.
			val type = if (wifiQrcode.t == WifiSecurityHelper.SecurityType.WEP.name) {
				"WEP";
			}else{
				if (wifiQrcode.t == WifiSecurityHelper.SecurityType.WPA.name) {
					"PSK";
				}else{
					"";
				}
			}
			var wifiObj = WifiObj(wifiQrcode.s, "", type,
				password = wifiQrcode.p
			)
			EventBus.getDefault().post(wifiObj)
			finish()
		} else {
			val intent = Intent(this, QrcodeResultActivity::class.java)
			intent.putExtra("qrcode_content", result)
			startActivity(intent)
		}
		finish()
	}

	override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only the gallery request that returned OK with data is decoded; cancelled picks are
		// ignored.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null){
			val picturePath: String? = getPathFromIntent(data)
			// picturePath is null when the URI matches none of the cases in getPathFromIntent, and
			// it is passed on as is.
			binding.scannerView.decodeQRCode(picturePath)
		}
	}

	override fun getLayoutId() = R.layout.activity_capture

	override fun onDestroy() {
		binding.scannerView.onDestroy();
		super.onDestroy()
	}

	override fun onResume() {
		// Camera and spotting are restarted on every resume because onStop stops the camera.
		binding.scannerView.startCamera();
		binding.scannerView.startSpot();
		super.onResume()
	}

	override fun onStop() {
		binding.scannerView.stopCamera();
		super.onStop()
	}

	override fun initView() {
		ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarColor(R.color.black).init()
		val tvTitle = findViewById<TextView>(R.id.tv_title)
		val tvRight = findViewById<TextView>(R.id.tv_right)
		val ivBack = findViewById<ImageView>(R.id.iv_back)
		ivBack.setImageResource(R.drawable.icon_back_white)
		tvTitle.text = "扫一扫"
		tvRight.text = "相册"
		tvRight.show()
		tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
		tvRight.setTextColor(ContextCompat.getColor(this, R.color.white))
		// Registering the delegate routes scan results and camera errors to this activity's
		// callbacks.
		binding.scannerView.setDelegate(this)
		ivBack.setOnClickListener(this::closeOnClick)
		tvRight.setOnClickListener(this::requestGalleryAccess)
		binding.helpButton.setOnClickListener(this::openCaptureIntro)
	}

	override fun initObserver() {

	}

	override fun loadData() {
		// Camera permission is requested here, and scanning then starts from the permission
		// callback once it is granted.
		requestCameraPermission()
	}

	companion object
}
