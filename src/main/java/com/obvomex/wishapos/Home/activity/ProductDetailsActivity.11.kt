package com.obvomex.wishapos.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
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

class ProductDetailsActivity : AppCompatActivity(),
    NetworkCall.MyNetworkCallBack, View.OnClickListener {

    private var browse = 0
    private var product: Product? = null
    private var selectedValue: View? = null
    private var photoURI: Uri? = null
    private var cameraFilePathTemp: String = ""

    private var intentedClass: String? = ""
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(view: View) {
        // Any click resets browse, so an image result only fills a file slot when a later step
        // sets browse to 1, 2 or 3 after this.
        browse=0
        when (view.id) {
            R.id.addToCart -> {
                try {
                    // An external product never reaches the cart; it only opens its link in
                    // ExternalPRoductsWevView, and nothing happens when the link is empty.
                    if (product!!.type.equals("external")) {
                        if (!product!!.externalUrl.equals("")) {
                            val i = Intent(applicationContext, ExternalPRoductsWevView::class.java)
                            val bundle = Bundle()
                            bundle.putString("link", product!!.externalUrl)
                            i.putExtra("extra", bundle)
                            startActivity(Intent(i))
                        }
                    }
                    else{
                        // The branches are tried in order and the first match adds to the cart.
                        // All variation attributes chosen by default come first, then every
                        // attribute being a variation one, then, only when opened from the cart, a
                        // count matching the first loaded variation, and last a simple product.
                        // Anything else asks the user to pick an option.
                        when {
                            ((product?.attributes as ArrayList<Attribute>).filter { it.variation == true }.size ==
                                    product?.defaultAttribute?.size) -> {
                                Log.e("OnClick", "Default")
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                // The frequently bought together list is cleared so this button
                                // adds only this product; addBothToCartBtn is the path that adds
                                // both.
                                product!!.frequently_bought_together = null
                                proceedToCart()
                            }
                            ((product?.attributes as ArrayList<Attribute>).filter { it.variation == true }.size ==
                                    product?.attributes?.size) -> {
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                                Log.e("OnClick", "Attribute")
                            }
                            ((product?.attributes as ArrayList<Attribute>).filter { it.variation == true }.size ==
                                    productVariationsArrayList.first().attributes!!.size&&intentedClass.equals("cart")) -> {
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                                Log.e("OnClick", "Cart")

                            }
                            product?.type == "simple" -> {
                                (getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                                    80
                                )
                                product!!.frequently_bought_together = null
                                proceedToCart()
                                Log.e("OnClick", "Simple")
                            }
                            else -> {
                                Toast.makeText(
                                    context, getString(R.string.choose_option), Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
            R.id.addBothToCartBtn -> {
                addFreqToCart()
            }


            R.id.cart -> {
                // When this screen was opened with a "class" extra, finishing it returns to the
                // screen that opened it instead of starting another CartActivity on top.
                if (intent.getStringExtra("class")!=null)
                    finish()
                else {
                    startActivity(Intent(this, CartActivity::class.java))
                    Helper.closeKeyboard(this)
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getPictureName(): String {
        // The timestamp has one-second resolution, so two names made in the same second are the
        // same.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(Date())
        return resources.getString(R.string.app_name) + timeStamp + ".jpg"
    }

    private var SELECT_IMAGE = 1
    private var REQUEST_CAMERA_EDIT = 2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or capture changes nothing; the camera result reads photoURI and
        // ignores the returned intent, which may be null.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SELECT_IMAGE      ->  onSelectImageGalleryResult(data!!)
                REQUEST_CAMERA_EDIT  ->  onSelectImageCameraResult(data)
            }
        }
    }

    private var selectedPath:String? = ""

    private fun onSelectImageGalleryResult(data: Intent) {

        val imageUri = data.data
        try {
            val inputStream = contentResolver.openInputStream(imageUri!!)
            mainImage = BitmapFactory.decodeStream(inputStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }

        val uriData = data.data
        val imgPath = GetFilePath.getPath(this, uriData!!)
        selectedPath = imgPath
        Log.i("Image File Path", "" + imgPath!!)

        // The shown file name is the last non-empty segment of the picked URI's path
        if(browse == 1){
            image1Path = selectedPath
            val pathParts = imageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file1!!.text = pathParts[pathParts.size - 1]

        }
        else if(browse == 2){
            image2Path = selectedPath
            val pathParts = imageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file2!!.text = pathParts[pathParts.size - 1]

        }
        else if(browse == 3){
            val pathParts = imageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            file3!!.text = pathParts[pathParts.size - 1]
            image3Path = selectedPath
        }
    }

    private fun onSelectImageCameraResult(data: Intent?) {
        try {
            val inputStream = contentResolver.openInputStream(photoURI!!)
            mainImage = BitmapFactory.decodeStream(inputStream)
            scaled = getResizedBitmap(mainImage, 200)
            selectedPath = cameraFilePathTemp

            // Slots 1 and 2 also keep the path for upload, as does slot 3; with any other browse
            // value the image is decoded but no slot is filled.
            if(browse == 1){
                image1Path = selectedPath
                val pathParts = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file1!!.text = pathParts[pathParts.size - 1]
            }
            else if(browse == 2){
                val pathParts = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file2!!.text = pathParts[pathParts.size - 1]
                image2Path = selectedPath
            }
            else if(browse == 3){
                val pathParts = photoURI!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                file3!!.text = pathParts[pathParts.size - 1]
                image3Path = selectedPath
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "Unable to open Image", Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Scales so the longer side becomes maxSize and the aspect ratio is kept. For example,
     * 4000x3000 with maxSize 200 gives a ratio of about 1.33 and a result of 200x150. A square
     * image takes the else branch and becomes maxSize by maxSize.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        // Integer truncation can make the shorter side 0 for very thin images.
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    private var image1Path: String? = ""
    private var image2Path: String? = ""
    private var image3Path: String? = ""
    private var file1: TextView? = null
    private var file2: TextView? = null
    private var file3: TextView? = null


    fun showPopMenu(v: View) {
        selectedView=v
        val contextThemeWrapper: Context = ContextThemeWrapper(context,
            R.style.popupMenuStyle)
        val popMenu = PopupMenu(contextThemeWrapper, v)
        // Menu items are only added when the clicked view is the one last stored in selectedValue
        // and there are values to list. Otherwise only the comment_menu entries appear.
        if (selectedValue != null&&
            v.id==selectedValue!!.id&&valueList.size>0){
            for (i in 0..valueList.size - 1) {
                popMenu.menu.add(valueList[i])
            }
        }

        popMenu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener onPopMenuItemClicked(this, v, it)
        }

        // Inflating after the values are added places the comment_menu items after them.
        popMenu.inflate(R.menu.comment_menu)
        popMenu.show()
    }


}
