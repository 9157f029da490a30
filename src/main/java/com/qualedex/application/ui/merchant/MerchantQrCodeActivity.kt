/*
 * Screen that shows a QR code for a value passed in with a title, and lets the user share or save
 * it. start puts both strings into the intent, parseIntent copies them into fields, and initView
 * sets the title, encodes the QR image and wires the buttons. Share and save both render the
 * qrcodeSaveArea view into a bitmap. Share writes it as a JPEG under StorageDirs and opens
 * ShareDialog with that path. Save first asks for storage permission and then writes it to the
 * gallery.
 */
package com.qualedex.application.ui.merchant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.view.drawToBitmap
import dialog.ShareDialog
import com.qualedex.application.R
import com.qualedex.application.databinding.ActivityMerchantQrcodeBinding
import com.qualedex.application.ui.base.BaseBindingActivity
import com.qualedex.component.app.LaraActivity
import image.ImageSaver
import media.MediaStoreSaver
import logging.Logger
import qrcode.QrCodeEncoder
import storage.StorageDirs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MerchantQrCodeActivity : BaseBindingActivity<ActivityMerchantQrcodeBinding>() {

    /**
     * Both stay null if the matching extra is absent, and initView uses them as they are.
     */
    private var title: String? = null
        private var qrCodeValue: String? = null

        private fun loadQrCode() {
            val qrCode = QrCodeEncoder.encode(qrCodeValue, 400, null)
            binding.ivQrcode.setImageBitmap(qrCode)
        }

        /**
         * initView reads title and qrCodeValue, so these need to be filled before it runs.
         */
        override fun parseIntent() {
            title = intent.getStringExtra("title")
            qrCodeValue = intent.getStringExtra("qrCodeValue")
        }

        override fun initView() {
            super.initView()
            binding.toolbar.setBackgroundColor(Color.TRANSPARENT)

            binding.toolbar.setNavigationOnClickListener { finish() }

            binding.tvTitle.text = title
            loadQrCode()

            binding.btnShare.setOnClickListener {
                // drawToBitmap captures the save area as it is currently drawn, so the shared
                // image matches what is on screen; the view must already be laid out.
                val bitmap = binding.qrcodeSaveArea.drawToBitmap()
                val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                // The 17-digit stamp goes down to milliseconds, so two shares within one second
                // still get distinct file names.
                val fileName = String.format("IMG_%s.jpg", simpleDateFormat.format(Date()))
                val shareImagePath = StorageDirs.getDirPath() + "/" + fileName
                ImageSaver.saveBitmap(bitmap, shareImagePath)
                val shareDialog = ShareDialog(getActivity(), title, title, qrCodeValue, shareImagePath, null)
                shareDialog.show()
            }

            // Unlike share, saving goes through a permission request, and the bitmap is only taken
            // after the grant, inside the callback.
            binding.btnSave.setOnClickListener {
                requestSinglePermission(
                    R.string.permission_image_save_tips,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    object : LaraActivity.PermissionCallback {
                        override fun onPermissionsGranted(permissions: Array<out String>) {
                            val imageUri = MediaStoreSaver.saveToGallery(
                                this@MerchantQrCodeActivity, binding.qrcodeSaveArea.drawToBitmap()
                            )
                            // A null Uri from saveToGallery is treated as failure and shown as an
                            // error toast; on success the Uri's path is also logged.
                            if (imageUri != null) {
                                showToast("图片已保存到相册")
                                Logger.log(TAG, "图片保存成功" + imageUri.path + "  " + imageUri.encodedPath)
                            } else {
                                showToast("图片保存失败")
                            }
                        }

                        override fun onPermissionDenied(permissions: Array<out String>) {
                            showToast("保存图片，请开启文件存储权限")
                        }
                    })
            }
        }

        companion object {

            /**
             * Entry point that writes the two extras parseIntent reads back.
             */
            fun start(
                context: Context,
                title: String,
                qrCodeValue: String
            ) {
                val intent = Intent(context, MerchantQrCodeActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("qrCodeValue", qrCodeValue)
                context.startActivity(intent)
            }
        }

    override fun createActivityBinding(): ActivityMerchantQrcodeBinding {
        return ActivityMerchantQrcodeBinding.inflate(layoutInflater)
    }
}
