package com.obvomex.wishapos.Home.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.obvomex.wishapos.ModelClasses.products.Attribute
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.Utils.GetFilePath
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.Utils.Network.NetworkCall
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date

class NewProductDetailsActivity1 : AppCompatActivity(), NetworkCall.MyNetworkCallBack,
    View.OnClickListener {
    private var browse = 0

    private var product: Product? = null

    private var file1: TextView? = null

    private var file2: TextView? = null

    private var file3: TextView? = null

    private var photoURI: Uri? = null

    private var image1Path = ""

    private var image2Path = ""

    private var image3Path = ""

    private var selectedPath = ""

    private var cameraFilePathTemp = ""

    private var SELECT_IMAGE = 1

    private var REQUEST_CAMERA_EDIT = 2

    private var selectedValue: View? = null

    private var intentedClass = ""
    override fun onClick(view: View) {
        // Resetting browse here means a later image result is matched to a file slot only if
        // browse is set again after this point; with browse at 0 no path or label is updated.
        browse = 0
        when (view.id) {
            R.id.upgrade -> {
                // When a "class" extra is present this screen was opened from another screen, so
                // finishing returns there instead of stacking a new CartActivity.
                if (intent.getStringExtra("class") != null) {
                    finish()
                } else {
                    startActivity(Intent(this@NewProductDetailsActivity1, CartActivity::class.java))
                    Helper.closeKeyboard(this)
                }
            }
            R.id.addBothToCartBtn -> addFreqToCart()
            R.id.addToCart -> try {
                if (product!!.type.equals(
                        "external",
                        ignoreCase = false
                    )
                ) {
                    // An external product with an empty externalUrl opens nothing and shows no
                    // message.
                    if (!product!!.externalUrl.equals("", ignoreCase = false)) {
                        val i = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", product!!.externalUrl)
                        i.putExtra("extra", bundle)
                        startActivity(Intent(i))
                    }
                } else if ((product?.attributes as ArrayList<Attribute>).count { it.variation == true } == product?.defaultAttribute?.count()) {
                    Log.e("OnClick", "Default")
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                } else if ((product?.attributes as ArrayList<Attribute>).count { it.variation == true } == product?.attributes?.count()) {
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                    Log.e("OnClick", "Attribute")
                } else if ((product?.attributes as ArrayList<Attribute>).count { it.variation == true } == productVariationsArrayList[0].attributes!!.count() && intentedClass == "cart") {
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                    Log.e("OnClick", "Cart")
                } else if (product?.type == "simple") {
                    this.getSystemService(VIBRATOR_SERVICE).let { it as Vibrator }
                        .vibrate(80)
                    product!!.frequently_bought_together=null
                    proceedToCart()
                    Log.e("OnClick", "Simple")
                } else {
                    Toast.makeText(this@NewProductDetailsActivity1, getString(R.string.choose_option), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception)
            {
            }
        }
    }


    private fun getPictureName(): String
    {
        // The timestamp has one-second resolution, so two pictures in the same second get the same
        // name.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return resources.getString(R.string.app_name) + timestamp + ".jpg"

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // data is force-unwrapped for gallery results only; camera results read photoURI,
            // which was fixed before the capture was launched.
            if (requestCode == SELECT_IMAGE) onSelectImageGalleryResult(data!!) else if (requestCode == REQUEST_CAMERA_EDIT) onSelectImageCameraResult(data)
        }
    }

    private fun onSelectImageGalleryResult(data: Intent) {
        val selectedImage = data.data
        try {
            mainImage = BitmapFactory.decodeStream(contentResolver.openInputStream(selectedImage!!))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this@NewProductDetailsActivity1, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }
        // GetFilePath.getPath must give a non-null path, or the !! throws after mainImage has
        // already been decoded.
        selectedPath = GetFilePath.getPath(this@NewProductDetailsActivity1, data.data!!)!!
        Log.i("Image File Path", "" + selectedPath)
        if (browse == 1) {
            image1Path = selectedPath
            // The label shows the last URI path segment. For "/external/images/media/42" the label
            // is "42". The trailing-empty drop keeps a path ending in "/" from giving an empty
            // name.
            val s = selectedImage!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file1!!.text = s[s.size - 1]
        } else if (browse == 2) {
            image2Path = selectedPath
            val s = selectedImage!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file2!!.text = s[s.size - 1]
        } else if (browse == 3) {
            val s = selectedImage!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file3!!.text = s[s.size - 1]
            image3Path = selectedPath
        }
    }

    private fun onSelectImageCameraResult(data: Intent?) {

        try {
            this.mainImage =
                BitmapFactory.decodeStream(contentResolver.openInputStream(photoURI!!))
            // The preview is scaled to at most 200 px on its longer side.
            scaled = getResizedBitmap(mainImage!!, 200)
            // selectedPath takes cameraFilePathTemp, the file path saved before the camera opened,
            // not a path derived from photoURI.
            selectedPath = cameraFilePathTemp
            if (browse == 1) {
                image1Path = selectedPath
                val s = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file1!!.text = s[s.size - 1]
            } else if (browse == 2) {
                val s = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file2!!.text = s[s.size - 1]
                image2Path = selectedPath
            } else if (browse == 3) {
                val s = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file3!!.text = s[s.size - 1]
                image3Path = selectedPath
            }


        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this@NewProductDetailsActivity1, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The longer side becomes maxSize and the shorter side keeps the ratio. For 400x200 with
     * maxSize 200 the ratio is 2.0, giving 200x100. For 300x600 the ratio is 0.5, giving 100x200.
     * A square image takes the else branch and becomes maxSize by maxSize. Smaller images are
     * scaled up too.
     */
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

    fun showPopMenu(v: View) {
        selectedView = v
        val w = ContextThemeWrapper(this@NewProductDetailsActivity1, R.style.popupMenuStyle)
        val popup = PopupMenu(w, v)
        // The valueList entries are added only when the view matches selectedValue by id;
        // otherwise the menu holds just the R.menu.comment_menu items.
        if (selectedValue != null && v.id == selectedValue!!.id) {
            if (valueList.size > 0) {
                for (i in 0..valueList.size - 1) {
                    popup.menu.add(valueList[i])
                }
            }
        }
        // The listener returns false, so a chosen item is reported as not handled.
        popup.setOnMenuItemClickListener { item -> false }
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
