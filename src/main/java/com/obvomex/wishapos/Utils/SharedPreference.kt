/*
 * Stores the app's session, store, cart, coupon, filter and settings data in one private
 * SharedPreferences file, reached through a single lazily created instance from getInstance or
 * instance. Model objects and lists are written as Gson JSON strings under keys from Constants and
 * parsed again on every read, so each getter hands back a fresh object and edits to it are saved
 * only when it is assigned back. All writes share one Editor made in the constructor, and most
 * writers commit synchronously right after their put. The first getInstance call needs the
 * application context to be set already.
 */
package com.obvomex.wishapos.Utils

import android.content.SharedPreferences
import android.util.Log

import com.obvomex.wishapos.ModelClasses.CookiesModel
import com.obvomex.wishapos.ModelClasses.Countries
import com.obvomex.wishapos.ModelClasses.CountryCodes
import com.obvomex.wishapos.ModelClasses.CouponResult
import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems
import com.obvomex.wishapos.ModelClasses.GenericFilter.Data
import com.obvomex.wishapos.ModelClasses.GenericFilter.GenericFilterItem
import com.obvomex.wishapos.ModelClasses.MultipleCoupons
import com.obvomex.wishapos.ModelClasses.Orders.MyOrderResult
import com.obvomex.wishapos.ModelClasses.PagesData
import com.obvomex.wishapos.ModelClasses.ProductModelMain.Product_Model
import com.obvomex.wishapos.ModelClasses.RedeemPointsSettings
import com.obvomex.wishapos.ModelClasses.SelectedBrand
import com.obvomex.wishapos.ModelClasses.SignInResult
import com.obvomex.wishapos.ModelClasses.SignUpResult
import com.obvomex.wishapos.ModelClasses.StoreModel.Currency
import com.obvomex.wishapos.ModelClasses.StoreModel.DefaultSettings
import com.obvomex.wishapos.ModelClasses.StoreModel.StoreData
import com.obvomex.wishapos.ModelClasses.StoreModel.multisite_connected_stores
import com.obvomex.wishapos.ModelClasses.WooCommerceSettings
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.constants.Constants
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONException

/**
 * The constructor is private, so instances come only from the companion's getInstance, and every
 * caller works on the same preferences file and the same editor.
 */
class SharedPreference
private constructor() {
    private val sharedPreference: SharedPreferences
    // One Editor is reused for every write. Puts from any method stay staged on it until some
    // method calls commit, and that commit then stores all of them together.
    private val editor: SharedPreferences.Editor

    init {
        // wacApp.appContext must be non-null when the first instance is built, or the !! throws a
        // NullPointerException. The file name and mode come from the companion's constants.
        sharedPreference = wacApp.appContext!!.getSharedPreferences(MY_PREFERENCES, MODE)
        editor = sharedPreference.edit()
    }

    var signInResult: SignInResult?
        get() {
            // A missing key and blank text both give null. Blank means text made only of spaces or
            // control characters, which trim { it <= ' ' } strips. Any other text is parsed as
            // SignInResult.
            val string = sharedPreference.getString(Constants.SIGNIN_RESULT, null)
            return if (string != null) {
                if (string.trim { it <= ' ' }.isNotEmpty())
                    Gson().fromJson(string, SignInResult::class.java)
                else null
            }else null

        }
        set(signInResult) {
            // Assigning null stores the JSON text null, which Gson parses back to null, so the
            // getter still returns null after a null is set.
            editor.putString(Constants.SIGNIN_RESULT, Gson().toJson(signInResult))
            editor.commit()
        }

    var signUpResult: SignUpResult?
        get() {
            // Reads and writes follow the same rules as signInResult, under a key of its own.
            val string = sharedPreference.getString(Constants.SIGNUP_RESULT, null)
            return if (string != null) {
                if (string.trim { it <= ' ' }.isNotEmpty())
                    Gson().fromJson(string, SignUpResult::class.java)
                else null
            }else null

        }
        set(signUpResult) {
            editor.putString(Constants.SIGNUP_RESULT, Gson().toJson(signUpResult))
            editor.commit()
        }

    var couponAppliedResult: CouponResult?
        get() {
            try {
                // When nothing is stored, the default "0" reaches Gson instead of null. Any
                // exception thrown while parsing is caught here, and the getter then returns null,
                // as it does for blank text.
                val string = sharedPreference.getString(Constants.COUPON_RESULT, "0")
                if (string != null) {
                    if (string.trim { it <= ' ' }.isNotEmpty()) {
                        return Gson().fromJson(string, CouponResult::class.java)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
        set(couponResult) {
            editor.putString(Constants.COUPON_RESULT, Gson().toJson(couponResult))
            editor.commit()
        }

    val productModelArray: ArrayList<Product_Model>
        get() {
            val arraylist = ArrayList<Product_Model>()
            val txt = sharedPreference.getString(Constants.PRODUCT_MODEL_RESULT, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        // Each element is turned back into JSON text with toString and then parsed
                        // on its own with a new Gson instance.
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), Product_Model::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
    var tempSelectedCurrency: Currency?
        get() {
            // Unlike signInResult, there is no blank check here: any stored non-null text is
            // handed straight to Gson.
            val string = sharedPreference.getString(Constants.TEMP_SELECTED_CURRENCY, null)
            return if (string != null)
                Gson().fromJson(string, Currency::class.java)

            else null
        }
        set(store) {
            editor.putString(Constants.TEMP_SELECTED_CURRENCY, Gson().toJson(store))
            editor.commit()

        }


    var tempSelectedStore: StoreData?
        get() {
            // The temporary store has its own key, apart from selectedStore, so setting one leaves
            // the other unchanged until a caller copies it across.
            val string = sharedPreference.getString(Constants.TEMP_SELECTED_STORE, null)
            return if (string != null)
                Gson().fromJson(string, StoreData::class.java)

            else null
        }
        set(store) {
            editor.putString(Constants.TEMP_SELECTED_STORE, Gson().toJson(store))
            editor.commit()

        }

    var selectedStore: StoreData?
        get() {
            // Returns null only when the key is absent. Otherwise it is parsed as a StoreData
            // object, the same type as tempSelectedStore.
            val string = sharedPreference.getString(Constants.SELECTED_STORE, null)
            return if (string != null)
                Gson().fromJson(string, StoreData::class.java)

            else null
        }
        set(store) {
            editor.putString(Constants.SELECTED_STORE, Gson().toJson(store))
            editor.commit()

        }

    var cookiesModel: CookiesModel?
        get() {
            // Same pattern as the store properties: the whole CookiesModel is kept as one JSON
            // string under Constants.cookies.
            val string = sharedPreference.getString(Constants.cookies, null)
            return if (string != null)
                Gson().fromJson(string, CookiesModel::class.java)

            else null
        }
        set(store) {
            editor.putString(Constants.cookies, Gson().toJson(store))
            editor.commit()

        }


    var redeemPointsSettings: RedeemPointsSettings?
        get() {
            // No blank check here either, so only an absent key gives null.
            val string = sharedPreference.getString(Constants.REDEEM_SETTINGS, null)
            return if (string != null)
                Gson().fromJson(string, RedeemPointsSettings::class.java)
            else null
        }
        set(redeemPointsSettings) {
            editor.putString(Constants.REDEEM_SETTINGS, Gson().toJson(redeemPointsSettings))
            editor.commit()
        }


    var drawerItems: DrawerItems?
        get() {
            // A blank or absent value gives null, the same as signInResult.
            val string = sharedPreference.getString(Constants.DRAWER_ITEMS, null)
            return if (string != null) {
                if (string.trim { it <= ' ' }.isNotEmpty())
                    Gson().fromJson(string, DrawerItems::class.java)
                else null
            }else null
        }
        set(drawerItem) {
            editor.putString(Constants.DRAWER_ITEMS, Gson().toJson(drawerItem))
            editor.commit()
        }

    var cartProductsArrayList: ArrayList<Product>
        get() {
            val arraylist = ArrayList<Product>()
            val txt = sharedPreference.getString(Constants.CART_PRODUCTS, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), Product::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(cartProductsArrayList) {
            // Gson writes an empty list as [], and that reads back as an empty list;
            // deletecartdata relies on this.
            editor.putString(Constants.CART_PRODUCTS, Gson().toJson(cartProductsArrayList))
            editor.commit()
        }

    var multiStore: ArrayList<multisite_connected_stores>
        get() {
            val arraylist = ArrayList<multisite_connected_stores>()
            val txt = sharedPreference.getString(Constants.MULTI_SITE, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(
                            Gson().fromJson(
                                jsonArray.get(i).toString(),
                                multisite_connected_stores::class.java
                            )
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(cartProductsArrayList) {
            editor.putString(Constants.MULTI_SITE, Gson().toJson(cartProductsArrayList))
            editor.commit()
        }

    var multiCouponArrayList: ArrayList<MultipleCoupons>
        get() {
            val arraylist = ArrayList<MultipleCoupons>()
            val txt = sharedPreference.getString(Constants.MULTI_COUPON, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), MultipleCoupons::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(multiCouponArraylist) {
            editor.putString(Constants.MULTI_COUPON, Gson().toJson(multiCouponArraylist))
            editor.commit()
        }

    var searchArrayList: ArrayList<String>
        get() {
            val arraylist = ArrayList<String>()
            val txt = sharedPreference.getString(Constants.Search_List, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)

                    for (i in 0 until jsonArray.length()) {
                        try {
                            arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), String::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(selectedBrand) {
            editor.putString(Constants.Search_List, Gson().toJson(selectedBrand))
            editor.commit()
        }


    var variationArrayList: ArrayList<String>
        get() {
            val arraylist = ArrayList<String>()
            val txt = sharedPreference.getString(Constants.Variation_List, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)

                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), String::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(selectedBrand) {
            editor.putString(Constants.Variation_List, Gson().toJson(selectedBrand))
            editor.commit()
        }

    var selectBrandArrayList: ArrayList<SelectedBrand>
        get() {
            val arraylist = ArrayList<SelectedBrand>()
            val txt = sharedPreference.getString(Constants.Selected_Brand, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)

                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), SelectedBrand::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(selectedBrand) {
            editor.putString(Constants.Selected_Brand, Gson().toJson(selectedBrand))
            editor.commit()
        }
    var pagesdataArrayList: ArrayList<PagesData>
        get() {
            val arraylist = ArrayList<PagesData>()
            val txt = sharedPreference.getString(Constants.PAGES_DATA, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)

                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), PagesData::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(pagesdataArrayList) {
            editor.putString(Constants.PAGES_DATA, Gson().toJson(pagesdataArrayList))
            editor.commit()
        }

    var myOrderResult: MyOrderResult?
        get() {
            val string = sharedPreference.getString(Constants.MY_ORDER, null)
            return if (string != null) {
                if (string.trim { it <= ' ' }.isNotEmpty())
                    Gson().fromJson(string, MyOrderResult::class.java)
                else null
            }else null
        }
        set(myOrderResult) {
            editor.putString(Constants.MY_ORDER, Gson().toJson(myOrderResult))
            editor.commit()

        }

    var defalutSettings: DefaultSettings?
        get() {
            val string = sharedPreference.getString(Constants.DEFAULT_SETTINGS, null)
            return if (string != null) {
                if (string.trim { it <= ' ' }.isNotEmpty())
                    Gson().fromJson(string, DefaultSettings::class.java)
                else null
            }else null
        }
        set(defalutSettings) {
            editor.putString(Constants.DEFAULT_SETTINGS, Gson().toJson(defalutSettings))
            editor.commit()

        }


    // Returns null when nothing is stored
    var filtersArrayList: java.util.ArrayList<Data>?
        get() {
            // This also returns null when the stored array is empty or cannot be parsed, because
            // the final check looks only at how many elements were collected. A stored []
            // therefore reads as null, not as an empty list.
            val arraylist = ArrayList<Data>()
            val txt = sharedPreference.getString(Constants.BRANDS_RESULT, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)

                    for (i in 0 until jsonArray.length()) {
                        val data: Data = Gson().fromJson(jsonArray.get(i).toString(), Data::class.java)
                        arraylist.add(data)
                        Log.d("llllllllll", data.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // For example, a stored [] gives size 0 and so null, while a stored array with one
            // object gives a one-element list.
            if (arraylist.size == 0)
                return null
            else
                return arraylist
        }
        set(filtersArrayList) {
            // Assigning null writes the JSON text null. JSONArray rejects that text, so the getter
            // catches the exception and returns null.
            editor.putString(Constants.BRANDS_RESULT, Gson().toJson(filtersArrayList))
            editor.commit()
        }
    // Kept under its own key, beside the available filters of filtersArrayList.
    var selectedFiltersArrayList: java.util.ArrayList<GenericFilterItem>
        get() {
            // Unlike filtersArrayList, this getter gives an empty list, never null, when nothing
            // is stored or the text fails to parse.
            val arraylist = ArrayList<GenericFilterItem>()
            val txt = sharedPreference.getString(Constants.SELECTED_FILTERS, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)

                    for (i in 0 until jsonArray.length()) {
                        val data: GenericFilterItem = Gson().fromJson(jsonArray.get(i).toString(), GenericFilterItem::class.java)
                        arraylist.add(data)
                        Log.d("llllllllll", data.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return arraylist
        }
        set(setSelectedBrandsArrayList) {
            editor.putString(Constants.SELECTED_FILTERS, Gson().toJson(setSelectedBrandsArrayList))
            editor.commit()
        }


    var productsIdsArrayList: Array<String?>?
        get() {
            var products : Array<String?> = arrayOf()
            val txt = sharedPreference.getString(Constants.PRODUCTS_ID_ARRAYLIST, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    // The array is sized only after the text parses, so a failure leaves the empty
                    // array set above. getString turns non-string elements such as numbers into
                    // their text, so a stored [12, "7"] gives "12" and "7".
                    products = arrayOfNulls<String>(jsonArray.length())
                    for (i in 0 until jsonArray.length()) {
                        products[i] = jsonArray.getString(i)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return products
        }
        set(setProductsIdsArrayList) {
            editor.putString(Constants.PRODUCTS_ID_ARRAYLIST, Gson().toJson(setProductsIdsArrayList))
            editor.commit()
        }
    var countryCodeArrayList: ArrayList<CountryCodes>
        get() {
            val arraylist = ArrayList<CountryCodes>()
            val txt = sharedPreference.getString(Constants.COUNTRY_CODES, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), CountryCodes::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(countryCodeArrayList) {
            editor.putString(Constants.COUNTRY_CODES, Gson().toJson(countryCodeArrayList))
            editor.commit()
        }


    var masterCountryCodeList: ArrayList<Countries>
        get() {
            val arraylist = ArrayList<Countries>()
            val txt = sharedPreference.getString(Constants.COUNTRY_CODES_LIST, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), Countries::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(countryCodeArrayList) {
            editor.putString(Constants.COUNTRY_CODES_LIST, Gson().toJson(countryCodeArrayList))
            editor.commit()
        }

    var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
        get() {
            val arraylist = ArrayList<WooCommerceSettings>()
            val txt = sharedPreference.getString(Constants.WOOCOMMERCE_SETTINGS, null)
            if (txt != null) {
                try {
                    val jsonArray = JSONArray(txt)
                    for (i in 0 until jsonArray.length()) {
                        arraylist.add(Gson().fromJson(jsonArray.get(i).toString(), WooCommerceSettings::class.java))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            return arraylist
        }
        set(countryCodeArrayList) {
            editor.putString(Constants.WOOCOMMERCE_SETTINGS, Gson().toJson(countryCodeArrayList))
            editor.commit()
        }

    // Method forms of the properties above, for the Kotlin callers that write them as calls.
    // Their JVM names differ so that they don't clash with the properties' own accessors.
    @JvmName("selectedStoreCall") fun getSelectedStore() = selectedStore
    @JvmName("tempSelectedStoreCall") fun getTempSelectedStore() = tempSelectedStore
    @JvmName("tempSelectedCurrencyCall") fun getTempSelectedCurrency() = tempSelectedCurrency
    // A get and a set form can share one JVM name because their parameter lists differ.
    @JvmName("tempSelectedCurrencyCall") fun setTempSelectedCurrency(value: Currency?) { tempSelectedCurrency = value }
    @JvmName("signUpResultCall") fun setSignUpResult(value: SignUpResult?) { signUpResult = value }
    @JvmName("couponAppliedResultCall") fun getCouponAppliedResult() = couponAppliedResult
    @JvmName("cartProductsArrayListCall") fun getCartProductsArrayList() = cartProductsArrayList
    @JvmName("cartProductsArrayListCall") fun setCartProductsArrayList(value: ArrayList<Product>) { cartProductsArrayList = value }
    @JvmName("multiCouponArrayListCall") fun getMultiCouponArrayList() = multiCouponArrayList
    @JvmName("multiCouponArrayListCall") fun setMultiCouponArrayList(value: ArrayList<MultipleCoupons>) { multiCouponArrayList = value }
    @JvmName("searchArrayListCall") fun setSearchArrayList(value: ArrayList<String>) { searchArrayList = value }
    @JvmName("selectBrandArrayListCall") fun setSelectBrandArrayList(value: ArrayList<SelectedBrand>) { selectBrandArrayList = value }
    @JvmName("pagesdataArrayListCall") fun getPagesdataArrayList() = pagesdataArrayList
    @JvmName("filtersArrayListCall") fun getFiltersArrayList() = filtersArrayList
    @JvmName("filtersArrayListCall") fun setFiltersArrayList(value: java.util.ArrayList<Data>?) { filtersArrayList = value }
    @JvmName("masterCountryCodeListCall") fun getMasterCountryCodeList() = masterCountryCodeList
    @JvmName("masterCountryCodeListCall") fun setMasterCountryCodeList(value: ArrayList<Countries>) { masterCountryCodeList = value }
    @JvmName("wooCommerceSettingsListCall") fun getWooCommerceSettingsList() = wooCommerceSettingsList
    @JvmName("wooCommerceSettingsListCall") fun setWooCommerceSettingsList(value: ArrayList<WooCommerceSettings>) { wooCommerceSettingsList = value }

    fun getString(key: String): String {
        // A missing key gives an empty string rather than null.
        return sharedPreference.getString(key, "")!!
    }

    fun getcartimages(key: String): HashSet<String> {
        // A missing key gives a new empty HashSet. A set read from SharedPreferences should not be
        // changed in place, so an edited set goes back through putcartimages.
        return sharedPreference.getStringSet(key, HashSet()) as HashSet<String>
    }

    fun putcartimages(key: String, value: HashSet<String>) {
        // putStringSet and commit are chained on the shared editor, so any puts already staged on
        // it are stored in the same commit.
        editor.putStringSet(key, value).commit()
    }

    fun putString(key: String, value: String) {
        editor.putString(key, value).commit()
    }

    // The second argument is not used; the default is always 0
    fun getInt(key: String, isWpSkipLogin: Int): Int {
        return sharedPreference.getInt(key, 0)
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value).commit()
    }

    fun getLong(key: String): Long {
        // An absent key gives 0, and so do the float and boolean getters below with 0f and false.
        // A stored zero cannot be told apart from an absent key, so use contains when that
        // difference matters.
        return sharedPreference.getLong(key, 0)
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value).commit()
    }


    fun getFloat(key: String): Float {
        return sharedPreference.getFloat(key, 0f)
    }

    fun putFloat(key: String, value: Float) {
        editor.putFloat(key, value).commit()
    }


    fun getBoolean(key: String): Boolean {
        return sharedPreference.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    fun setProduct_modelArray(product_modelArray: ArrayList<Product_Model>) {
        // This is the only writer for productModelArray, which has no setter of its own.
        editor.putString(Constants.PRODUCT_MODEL_RESULT, Gson().toJson(product_modelArray))
        editor.commit()
    }


    fun getBoolean(key: String, defValue: Boolean): Boolean {
        // This overload lets the caller choose the value for an absent key, unlike
        // getBoolean(key), which falls back to false.
        return sharedPreference.getBoolean(key, defValue)
    }

    operator fun contains(key: String): Boolean {
        // As an operator, it lets callers write key in the instance to test whether a key is
        // stored.
        return sharedPreference.contains(key)
    }


    fun deletePreference() {
        // Removes every key in the file, including session, cart and settings data. Under the
        // Editor rules, clear takes effect before any puts staged on the shared editor in the same
        // commit, so those staged values survive the clear.
        editor.clear()
        editor.commit()
    }

    fun deletecartdata() {
        // Writes an empty JSON array rather than removing the key, so cartProductsArrayList then
        // reads back an empty list.
        val list: ArrayList<Product> = ArrayList()
        cartProductsArrayList = list
    }

    fun removeCoupon() {
        // Same pattern as deletecartdata: multiCouponArrayList then reads as an empty list.
        multiCouponArrayList=ArrayList()
    }
    fun removeVariation() {
        // Stores [] under Variation_List, so variationArrayList reads as empty.
        variationArrayList=ArrayList()
    }

    fun removeSearchData() {
        // Stores [] under Search_List, so searchArrayList reads as empty.
        searchArrayList=ArrayList()
    }


    fun removemasterCountryCodeList() {
        // Clears only COUNTRY_CODES_LIST; countryCodeArrayList under COUNTRY_CODES is left as it
        // is.
        masterCountryCodeList=ArrayList()
    }

    fun removewooCommerceSettings() {
        // Stores [] so that wooCommerceSettingsList reads as an empty list.
        wooCommerceSettingsList=ArrayList()
    }

    fun removeloginsession() {
        // These three writes are only staged on the shared editor. They reach storage with the
        // next commit made by any method of this class, and until then readers still see the old
        // values.
        editor.putBoolean(Constants.LOGIN_SESSION,false)
        editor.putString(Const.ACCESS_TOKEN,"")
        editor.putString(Const.REFRESH_TOKEN,"")

    }
    fun removepagedata() {
        // Stores [] so that pagesdataArrayList reads as an empty list.
        pagesdataArrayList=ArrayList()
    }

    fun remove(key: String) {
        // Deletes one key. Afterwards, list properties read as empty, object properties read as
        // null, and the typed getters fall back to their defaults.
        editor.remove(key).commit()
    }

    companion object {

        /**
         * MODE 0 is Context.MODE_PRIVATE, so the file is private to this app.
         */
        val MY_PREFERENCES = "MY_PREFERENCES"
        val MODE = 0
        private var pref: SharedPreference? = null

        /**
         * The instance is created on the first call and then reused, so every later call returns
         * that same object.
         */
        fun getInstance(): SharedPreference {
            if (pref == null) {
                pref = SharedPreference()
            }
            return pref!!
        }

        /** The same single instance, for callers that read it as a property. */
        val instance: SharedPreference
            /**
             * The JvmName gives the accessor the name instance, and it returns the object from
             * getInstance.
             */
            @JvmName("instance") get() = getInstance()
    }
}
