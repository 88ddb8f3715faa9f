package com.obvomex.wishapos.Home.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.obvomex.wishapos.CustomViews.PermissionUtility
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.State_
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.Const
import com.obvomex.wishapos.Utils.GetFilePath
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.API
import com.obvomex.wishapos.Utils.Network.NetworkCall
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date

class MyProfileActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {

    lateinit var context: Context
    internal lateinit var editProfileLay: LinearLayout
    private var PermissionCode: Int = 0
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    internal var selectedShippingCountry: View? = null
    private var mainImage: Bitmap? = null
    internal lateinit var scaled: Bitmap
    private var orientation: Int = 0
    internal lateinit var selectShippingCountry: EditText
    internal lateinit var selectBillingCountry: EditText
    internal lateinit var selectShippingCity: EditText
    internal lateinit var selectBillingCity: EditText
    internal lateinit var shippingFirstName: EditText
    internal lateinit var shippingLastName: EditText
    internal lateinit var shippingAddressLine1: EditText
    internal lateinit var shippingAddressLine2: EditText
    internal lateinit var shippingZipCode: EditText
    internal lateinit var shipping_Company: EditText
    internal lateinit var shippingState: EditText
    private var shippingStateList: ArrayList<State_> = ArrayList()
    private var countryListForShippingPopup: ArrayList<Countries> = ArrayList()
    internal lateinit var billingFirstName: EditText
    internal lateinit var billingCompany: EditText
    internal lateinit var billingEmail: EditText
    internal lateinit var billingPhone: EditText
    internal lateinit var billingLastName: EditText
    internal lateinit var billingState: EditText
    internal lateinit var billingAddressLine1: EditText
    internal lateinit var billingAddressLine2: EditText
    internal lateinit var billingZipCode: EditText
    private var phonenumber: String = ""
    internal lateinit var pictureName: String
    internal lateinit var userProfilePic: ImageView
    internal lateinit var userProfileName: EditText
    internal lateinit var userProfileFirstName: EditText
    internal lateinit var userProfileLastName: EditText
    internal lateinit var userProfileEmail: EditText
    internal lateinit var userProfilePhone: EditText
    private var selectedPath: String? = ""
    private var profileBase64: String = ""
    private var SELECT_IMAGE: Int = 1
    private var REQUEST_CAMERA_EDIT: Int = 2
    private var shippingCountryCode: String = ""
    private var billingCountryName: String = ""
    private var shippingCountryName: String = ""
    private var billingStateName: String = ""
    private var shippingStateName: String = ""
    private var userFirstName: String = ""
    private var userLastName: String = ""
    private var userEmail: String = ""
    private var billing_FirstName: String = ""
    private var billing_LastName: String = ""
    private var billing_Email: String = ""
    private var billing_Company: String = ""
    private var billing_Phone = ""
    private var billingAdd_one: String = ""
    private var billingAdd_two: String = ""
    private var billing_City: String = ""
    private var billing_Postal: String = ""
    private var shipping_FirstName: String = ""
    private var shipping_LastName: String = ""
    private var shipping_company: String = ""
    private var shippingAdd_one: String = ""
    private var shippingAdd_two: String = ""
    private var shipping_City: String = ""
    private var shipping_Postal: String = ""

    fun showPopMenuShipping(v: View) {
        val popup = PopupMenu(context, v, Gravity.RIGHT)
        if (v.id == selectedShippingCountry!!.id) {
            for (i in 0..countryListForShippingPopup.size - 1) {
                popup.menu.add(Html.fromHtml(countryListForShippingPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            if (v.id == selectedShippingCountry!!.id) {
                for (i in 0..countryListForShippingPopup.size - 1) {
                    if (Html.fromHtml(countryListForShippingPopup.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString()
                            .equals(menuItem.title)
                    ) {
                        (v as EditText).setText(Html.fromHtml(countryListForShippingPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
                        shippingCountryCode = Html.fromHtml(countryListForShippingPopup[i].code, Html.FROM_HTML_MODE_LEGACY).toString()

                        if (countryListForShippingPopup[i].states.isEmpty()) {
                            shippingState.setText("")
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            shippingState.isFocusable = true
                            shippingState.isFocusableInTouchMode = true
                            shippingStateList = ArrayList<State_>()

                        } else {
                            shippingState.isClickable = true
                            shippingState.isEnabled = true
                            shippingState.isFocusable = false
                            shippingState.isFocusableInTouchMode = false
                            shippingState.setText("")
                            shippingStateList = countryListForShippingPopup[i].states
                        }
                    }
                }
            }
            return@setOnMenuItemClickListener true
        }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }

    private fun selectImage() {
        if (Helper.isConnectingToInternet(this)) {
            val items = arrayOf<CharSequence>(
                resources.getString(R.string.uploadPicture),
                resources.getString(R.string.captureImage),
                resources.getString(R.string.cancel)
            )
            val builder = AlertDialog.Builder(context)
            builder.setItems(items) { dialog, item ->
                if (items[item] == resources.getString(R.string.uploadPicture)
                ) {
                    if (verifyPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        selectImageFromPhone()
                    }
                } else if (items[item] == "Capture Image") {
                    if (verifyPermission(Manifest.permission.CAMERA)) {
                        if (verifyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (Helper.isConnectingToInternet(context)) {
                                captureImageFromCamera()
                            }
                        }
                    }
                } else if (items[item] == resources.getString(R.string.cancel)) {
                    dialog.dismiss()
                }
            }
            builder.show()
        } else {
            Toast.makeText(context, "Please connect to the internet!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun captureImageFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictureName = getPictureName()
        imageFile = File(storageDir, pictureName)
        photoURI = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".my.package.name.provider",
            imageFile
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(intent, REQUEST_CAMERA_EDIT)
    }

    private fun selectImageFromPhone() {
        if (Helper.isConnectingToInternet(context)) {
            val intent =
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "image/*"
            startActivityForResult(
                Intent.createChooser(intent, "Select File"),
                SELECT_IMAGE
            )
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.internet_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun verifyPermission(permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                when (permission) {
                    Manifest.permission.READ_EXTERNAL_STORAGE -> PermissionCode =
                        MY_PERMISSION_READ_EXTERNAL_STORAGE
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> PermissionCode =
                        MY_PERMISSION_WRITE_EXTERNAL_STORAGE
                    Manifest.permission.CAMERA -> PermissionCode = MY_PERMISSION_CAMERA
                }
                ActivityCompat.requestPermissions(this, arrayOf(permission), PermissionCode)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(permission), PermissionCode)
            }
        } else {
            return true
        }
        return false
    }

    private fun getPictureName(): String {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return resources.getString(R.string.app_name) + timestamp + ".jpg"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_IMAGE) {
                onSelectImageGalleryResult(data!!)
            } else if (requestCode == REQUEST_CAMERA_EDIT) {
                onSelectImageCameraResult(data)
            }
            nc.NetworkAPICall(api!!.API_CHANGE_PROFLE_IMAGE, true, Const.POST, JsonObject())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    private fun onSelectImageGalleryResult(data: Intent) {
        val selectedImageUri = data.getData()
        try {
            val contentResolver = context.getContentResolver()
            mainImage = BitmapFactory.decodeStream(contentResolver.openInputStream(selectedImageUri!!))
        } catch (e: FileNotFoundException) {
            mainImage = null
            e.printStackTrace()
            Toast.makeText(context, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }
        if (mainImage != null) {
            selectedPath = GetFilePath.getPath(context, data.data!!)
            Log.i("Image File Path", "" + selectedPath!!)
            val bitmap = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(selectedPath),
                250, 250
            )
            profileBase64 = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 50)
            updateProfileImage(bitmap)
            println(profileBase64)
        }
    }

    private fun encodeToBase64(
        image: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int
    ): String {
        val byteArrayOS = ByteArrayOutputStream()
        image.compress(compressFormat, quality, byteArrayOS)
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
    }

    private fun updateProfileImage(bitmapimage: Bitmap) {
        userProfilePic.setImageBitmap(bitmapimage)
    }

    private fun onSelectImageCameraResult(data: Intent?) {
        var angle = 0
        try {
            mainImage = BitmapFactory.decodeStream(
                context.contentResolver
                    .openInputStream(photoURI)
            )
            scaled = getResizedBitmap(mainImage!!, 300)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }

        try {
            val exif = ExifInterface(imageFile.absolutePath)
            orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    angle = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    angle = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    angle = 270
                }
            }
            Log.v("Image Rotation", "Exif orientation: $orientation")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val mat = Matrix()
        mat.postRotate(angle.toFloat())
        val bmp_rotate = Bitmap.createBitmap(
            scaled, 0, 0, scaled.width, scaled
                .height, mat, true
        )
        updateProfileImage(bmp_rotate)
        profileBase64 =
            encodeToBase64(bmp_rotate, Bitmap.CompressFormat.JPEG, 50)
    }

    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    internal fun openImageChooser() {

        var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 2)
    }

    internal fun openCamera() {

        var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), "temp.jpg")))
        startActivityForResult(intent, 1)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (verifyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    captureImageFromCamera()
                }
            }
        } else if (requestCode == MY_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImageFromCamera()
            }
        } else if (requestCode == MY_PERMISSION_READ_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageFromPhone()
            }
        } else if (requestCode == PermissionUtility.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            val perms: MutableMap<String, Int> = HashMap()
            // Initial
            perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED

            // Fill with results
            for (i in permissions.indices) perms[permissions[i]] = grantResults[i]

            if (grantResults.isNotEmpty()) {
                if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] != null &&
                    perms[Manifest.permission.WRITE_EXTERNAL_STORAGE]!! == PackageManager.PERMISSION_GRANTED
                ) {
                    if (perms[Manifest.permission.CAMERA] != null &&
                        perms[Manifest.permission.CAMERA]!! == PackageManager.PERMISSION_GRANTED
                    ) {
                        captureImageFromCamera()
                        return
                    }
                }
            }
            Toast.makeText(applicationContext, "Some Permission is Denied", Toast.LENGTH_LONG)
                .show()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        Log.d("Image String: ", encodedImage)
        return encodedImage
    }

    override fun onBackPressed() {
        if (editProfileLay.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            clearAllValidation()
            userProfileName.setText(userFirstName + " " + userLastName)
            userProfileFirstName.setText(userFirstName)
            userProfileLastName.setText(userLastName)
            userProfileEmail.setText(userEmail)
            userProfilePhone.setText(phonenumber)
            billingZipCode.setText(billing_Postal)
            billingFirstName.setText(billing_FirstName)
            billingCompany.setText(billing_Company)
            billingEmail.setText(billing_Email)
            billingPhone.setText(billing_Phone)
            billingLastName.setText(billing_LastName)
            billingState.setText(billingStateName)
            billingAddressLine1.setText(billingAdd_one)
            billingAddressLine2.setText(billingAdd_two)
            selectBillingCountry.setText(billingCountryName)
            selectBillingCity.setText(billing_City)
            shippingZipCode.setText(shipping_Postal)
            shippingState.setText(shippingStateName)
            shipping_Company.setText(shipping_company)
            shippingAddressLine1.setText(shippingAdd_one)
            shippingFirstName.setText(shipping_FirstName)
            shippingLastName.setText(shipping_LastName)
            shippingAddressLine2.setText(shippingAdd_two)
            selectShippingCountry.setText(shippingCountryName)
            selectShippingCity.setText(shipping_City)
        }

    }

    private fun clearAllValidation() {
        userProfileName.error = null
        userProfileFirstName.error = null
        userProfileLastName.error = null
        userProfileEmail.error = null
        userProfilePhone.error = null
        billingFirstName.error = null
        billingLastName.error = null
        selectBillingCountry.error = null
        billingEmail.error = null
        billingPhone.error = null
        billingAddressLine1.error = null
        billingAddressLine2.error = null
        billingZipCode.error = null
        billingState.error = null
        selectBillingCity.error = null
        selectShippingCountry.error = null
        shippingFirstName.error = null
        shippingLastName.error = null
        shipping_Company.error = null
        shippingAddressLine1.error = null
        shippingZipCode.error = null
        shippingState.error = null
        selectShippingCity.error = null
        shippingAddressLine2.error = null
    }

    companion object {
        private val MY_PERMISSION_CAMERA = 0
        private val MY_PERMISSION_WRITE_EXTERNAL_STORAGE = 0
        private val MY_PERMISSION_READ_EXTERNAL_STORAGE = 0
        internal var photoURI: Uri = Uri.EMPTY
        internal lateinit var imageFile: File
    }
}
