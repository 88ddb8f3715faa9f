/*
 * Binds a list of Product entries to category tiles in a RecyclerView, and styles each tile from
 * the dashboard section whose name equals categoryname. The init block loads the dashboard section
 * list before the adapter is used, and onBindViewHolder reads that list on every call, so it must
 * be assigned by then. Each binding picks one layout branch from the fixed gridShapeType,
 * gridcount and gridimageorttext values. It then either loads the product image or applies solid
 * colors, depending on the section's product_categories_type, and then sets the decoded name.
 * Tapping a tile opens ProductsActivity for that category, guarded by the shared
 * HomeFragment.clickInProgress flag.
 */
package com.obvomex.wishapos.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.wishapos.CustomViews.CircleImageView
import com.obvomex.wishapos.Home.activity.ProductsActivity
import com.obvomex.wishapos.Home.fragment.HomeFragment
import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems
import com.obvomex.wishapos.ModelClasses.products.Product
import com.obvomex.wishapos.R
import com.obvomex.wishapos.RoomDatabase.AppDataBase
import com.obvomex.wishapos.Utils.Helper
import com.obvomex.wishapos.constants.Constants
import com.bumptech.glide.Glide

import java.util.Timer
import java.util.TimerTask

/**
 * All constructor values are fixed for the adapter's lifetime, so every tile it binds takes the
 * same styling branch; only the "uncategorised" check varies per item. gridShapeType is compared
 * with the strings "1", "2" and "3", and gridcount with 1 to 4. gridimageorttext and visible are
 * compared with 1, and any other value counts as the non-1 case. mContext is used for the database
 * read, Glide loads, the dimension lookup and startActivity.
 */
class SectionListDataAdapter_Categories(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?,
    private val categoryname: String,
    private val gridShapeType: String,
    private val gridcount: Int,
    private val gridimageorttext: Int,
    private val visible: Int
) : RecyclerView.Adapter<SectionListDataAdapter_Categories.SingleItemRowHolder>() {
    /**
     * Set by the init block at the end of the class. Kotlin runs property initializers and init
     * blocks in the order they appear, so this null assignment runs first and the loaded list then
     * replaces it. Moving the init block above this line would let this null overwrite the loaded
     * list.
     */
    private var dashboardItemsArrayList: ArrayList<DashboardItems>? = null
    /**
     * Every row uses the same cat_2xnnew layout whatever the view type i is, and all styling
     * happens in onBindViewHolder. Inflating with a null parent means the layout root's own
     * layout_ attributes are not applied; RecyclerView gives the view default layout params when
     * it attaches it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cat_2xnnew, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Runs in a fixed order: find the style section, hide or show the tile, apply the shape
     * branch, load the image or solid colors, set the decoded name, then attach the click
     * listener. Later steps can override views set by earlier ones, so reordering them changes
     * what a tile shows.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // last dashboard section whose name matches this category supplies the style
        var dashboardPosition = 0
        // If no section name matches, dashboardPosition stays 0 and the first section's style is
        // used. For example, with section names Offers, Drinks, Drinks and categoryname Drinks,
        // the loop ends with dashboardPosition 2. An empty list also leaves 0, and the index-0
        // reads below then throw; only the reads inside a try block are caught.
        for (a in dashboardItemsArrayList!!.indices) {
            if (dashboardItemsArrayList!![a].name == categoryname) {
                dashboardPosition = a
            }
        }
        // getItemCount returns 0 when itemsList is null, and RecyclerView binds only positions
        // below that count. So this line is reached only with a list present and i in range.
        val productItem = itemsList!![i]
        // Items named exactly "uncategorised" (case-sensitive) skip all styling, text, image
        // loading and the click listener, and their tile is hidden with its listener cleared.
        // Every other item makes the tile visible again.
        if (productItem.name.equals("uncategorised")) {
            holder.itemView.visibility = View.GONE
            holder.rv_first.setOnClickListener(null)
        } else {
            // RecyclerView reuses holders, so a tile hidden earlier for an uncategorised item
            // would otherwise stay hidden when rebound to a regular item.
            holder.itemView.visibility = View.VISIBLE
            // Each shape value uses separate if checks on gridcount rather than else-if, but the
            // values are distinct, so at most one runs. Shape "1" covers gridcount 4, 2, 3 and 1;
            // shape "2" covers 4, 1, 2 and 3; shape "3" covers 4, 3 and 2. Any other shape or
            // count skips this step, and the views keep the visibility from the layout or from the
            // holder's previous binding.
            if (gridShapeType.equals("1")) {
                if (gridcount == 4) {
                    // gridimageorttext 1 shows the image with item_name under it; any other value
                    // shows a solid background with product_name_center over it. The VISIBLE set
                    // on item_name just below is replaced by the visible check at the end of this
                    // branch, so that check alone decides whether the name shows.
                    if (gridimageorttext == 1) {
                        holder.item_name.visibility = View.VISIBLE
                        holder.card_view.radius = 50.0f
                        // Any exception from the section lookup, the style dereference or the
                        // color parsing goes to the catch, which colors the name black instead.
                        try {
                            holder.item_name.setTextColor(
                                Color.parseColor(
                                    dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                        Helper.colorcodeverify(
                                            it
                                        )
                                    }
                                )
                            )
                        } catch (e: Exception) {
                            holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                        }
                        // CENTER_CROP scales the image uniformly until it covers the view on both
                        // sides, then crops the overflow. For example, a 400x200 image in a
                        // 100x100 view scales by 0.5 to 200x100, and 50 pixels are cut from each
                        // side.
                        holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.GONE
                        // visible is the only switch for the name under the image: 1 shows it and
                        // any other value hides it. The same check ends every image branch below.
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        // Solid tile: itemImage gets the section's solid background color and
                        // product_name_center its solid text color. This branch has no try block,
                        // so an exception from the lookup or from parsing is not caught inside
                        // this method.
                        holder.card_view.radius = 50.0f
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.VISIBLE
                    }
                }
                if (gridcount == 2) {
                    if (gridimageorttext == 1) {
                        holder.item_name.visibility = View.VISIBLE
                        holder.card_view.radius = 50.0f
                        holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        try {
                            // An empty font color is checked before parsing, so it gets black
                            // directly instead of going through the catch. The catch still handles
                            // a null style and colors that fail to parse.
                            if (dashboardItemsArrayList!![dashboardPosition].style!!
                                .categories_text_font_color == ""
                            ) {
                                holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                            } else {
                                holder.item_name.setTextColor(
                                    Color.parseColor(
                                        dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                            Helper.colorcodeverify(
                                                it
                                            )
                                        }
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                        }
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        // The empty catch ends this branch at the first failure. If the background
                        // color throws, the text color and the two visibility changes after it are
                        // skipped, and the views keep whatever state the holder already had.
                        try {
                            holder.card_view.radius = 50.0f
                            holder.item_name.visibility = View.GONE
                            holder.profile_image.visibility = View.GONE
                            holder.itemImage.setBackgroundColor(
                                Color.parseColor(
                                    dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                        Helper.colorcodeverify(
                                            it
                                        )
                                    }
                                )
                            )
                            holder.product_name_center.setTextColor(
                                Color.parseColor(
                                    dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                        Helper.colorcodeverify(
                                            it
                                        )
                                    }
                                )
                            )
                            holder.itemImage.visibility = View.VISIBLE
                            holder.product_name_center.visibility = View.VISIBLE
                        } catch (e: Exception) {
                        }
                    }
                }
                if (gridcount == 3) {
                    if (gridimageorttext == 1) {
                        // Same steps as the gridcount 2 image branch, but here the whole branch
                        // sits inside the try. A failing color lookup therefore also skips the
                        // scaleType and visibility settings that follow it.
                        try {
                            holder.item_name.visibility = View.VISIBLE
                            holder.card_view.radius = 50.0f
                            if (dashboardItemsArrayList!![dashboardPosition].style!!
                                .categories_text_font_color == ""
                            ) {
                                holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                            } else {
                                holder.item_name.setTextColor(
                                    Color.parseColor(
                                        dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                            Helper.colorcodeverify(
                                                it
                                            )
                                        }
                                    )
                                )
                            }
                            holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                            holder.profile_image.visibility = View.GONE
                            holder.itemImage.visibility = View.VISIBLE
                            holder.product_name_center.visibility = View.GONE
                            if (visible == 1) {
                                holder.item_name.visibility = View.VISIBLE
                            } else {
                                holder.item_name.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        holder.card_view.radius = 50.0f
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.VISIBLE
                    }
                }
                if (gridcount == 1) {
                    if (gridimageorttext == 1) {
                        holder.item_name.visibility = View.VISIBLE
                        holder.card_view.radius = 50.0f
                        // The section color is parsed first and the empty-string check comes after
                        // it. Black replaces the section color only if this first setTextColor
                        // returned normally, and no try block surrounds these steps.
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        if (dashboardItemsArrayList!![dashboardPosition].style!!
                                .categories_text_font_color == ""
                        ) {
                            holder.item_name.setTextColor(Color.parseColor(Helper.colorcodeverify("#000000")))
                        }
                        holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.visibility = View.VISIBLE
                        var width = holder.itemImage.width
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        // The single-column solid tile uses a smaller corner radius (30 instead of
                        // 50) and a fixed card height set at the end of this branch.
                        holder.card_view.radius = 30.0f
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.VISIBLE
                        // getDimension returns the dp_60 resource in pixels for the current
                        // density as a float, and toInt drops the fraction; for example, 157.5
                        // becomes 157. Every regular tile in this adapter reaches this same
                        // branch, so no other branch restores the height.
                        holder.card_view.layoutParams.height =
                            mContext.resources.getDimension(com.obvomex.wishapos.R.dimen.dp_60)
                                .toInt()
                    }
                }
            } else if (gridShapeType.equals("2")) {
                if (gridcount == 4) {
                    if (gridimageorttext == 1) {
                        // Shape "2" image tiles set the name color but do not touch the card
                        // radius, which stays as the layout defines it.
                        holder.item_name.visibility = View.VISIBLE
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        // In this solid tile, profile_image is made visible as well as itemImage,
                        // and the card background becomes transparent. When the section's
                        // product_categories_type is 1, the load step below fills both image
                        // views.
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.VISIBLE
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.VISIBLE
                    }
                }
                // The single-column shape "2" tiles follow shape "1", but only the image tile
                // makes the card background transparent. Neither tile changes the card radius, and
                // the solid tile gets the same fixed card height as in shape "1".
                if (gridcount == 1) {
                    if (gridimageorttext == 1) {
                        holder.item_name.visibility = View.VISIBLE
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.VISIBLE
                        holder.card_view.layoutParams.height =
                            mContext.resources.getDimension(com.obvomex.wishapos.R.dimen.dp_60)
                                .toInt()
                    }
                }
                if (gridcount == 2) {
                    if (gridimageorttext == 1) {
                        holder.item_name.visibility = View.VISIBLE
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.GONE
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.itemImage.visibility = View.VISIBLE
                        holder.product_name_center.visibility = View.VISIBLE
                    }
                }
                if (gridcount == 3) {
                    if (gridimageorttext == 1) {
                        try {
                            holder.item_name.visibility = View.VISIBLE
                            holder.item_name.setTextColor(
                                Color.parseColor(
                                    dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                        Helper.colorcodeverify(
                                            it
                                        )
                                    }
                                )
                            )
                            holder.itemImage.scaleType = ImageView.ScaleType.CENTER_CROP
                            holder.profile_image.visibility = View.GONE
                            holder.itemImage.visibility = View.VISIBLE
                            holder.product_name_center.visibility = View.GONE
                            if (visible == 1) {
                                holder.item_name.visibility = View.VISIBLE
                            } else {
                                holder.item_name.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // This solid branch sets no background on itemImage. It also gives
                        // item_name, which it has just hidden, the solid text color. In this
                        // method, the itemImage background for this tile can only come from the
                        // load step below, when product_categories_type is not 1. Exceptions here
                        // are printed rather than ignored.
                        try {
                            holder.item_name.visibility = View.GONE
                            holder.profile_image.visibility = View.GONE
                            holder.item_name.setTextColor(
                                Color.parseColor(
                                    dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                        Helper.colorcodeverify(
                                            it
                                        )
                                    }
                                )
                            )
                            holder.product_name_center.setTextColor(
                                Color.parseColor(
                                    dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                        Helper.colorcodeverify(
                                            it
                                        )
                                    }
                                )
                            )
                            holder.itemImage.visibility = View.VISIBLE
                            holder.product_name_center.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else if (gridShapeType.equals("3")) {
                // Shape "3" shows the circular profile_image, hides itemImage, and centers the
                // content through rv_first's gravity. Among its image tiles only gridcount 3 sets
                // a card radius, and none of its solid tiles does.
                if (gridcount == 4) {
                    if (gridimageorttext == 1) {
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.item_name.visibility = View.VISIBLE
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.profile_image.visibility = View.VISIBLE
                        holder.itemImage.visibility = View.GONE
                        holder.rv_first.gravity = Gravity.CENTER
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.VISIBLE
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        // setBackgroundResource replaces the background with the circlenew
                        // drawable. The cast after it succeeds only when that drawable is a
                        // GradientDrawable, such as one defined by a shape element, and setColor
                        // then fills the circle.
                        holder.profile_image.setBackgroundResource(com.obvomex.wishapos.R.drawable.circlenew)
                        val shape = (holder.profile_image.background
                                as GradientDrawable)
                        // This color goes to Color.parseColor directly, without the
                        // Helper.colorcodeverify call used in the other color settings. It must
                        // therefore already be in a form parseColor accepts, such as #RRGGBB or
                        // #AARRGGBB.
                        shape.setColor(Color.parseColor(dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color))
                        holder.itemImage.visibility = View.GONE
                        holder.product_name_center.visibility = View.VISIBLE
                        holder.rv_first.gravity = Gravity.CENTER
                    }
                }
                if (gridcount == 3) {
                    if (gridimageorttext == 1) {
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.item_name.visibility = View.VISIBLE
                        holder.card_view.radius = 50.0f
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.profile_image.visibility = View.VISIBLE
                        holder.itemImage.visibility = View.GONE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.VISIBLE
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        // Same circle fill as the gridcount 4 solid tile: the background is
                        // replaced first, so the GradientDrawable being colored is the one just
                        // attached to profile_image.
                        holder.profile_image.setBackgroundResource(com.obvomex.wishapos.R.drawable.circlenew)
                        val shape = (holder.profile_image.background
                                as GradientDrawable)
                        shape.setColor(Color.parseColor(dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color))
                        holder.itemImage.visibility = View.GONE
                        holder.product_name_center.visibility = View.VISIBLE
                        holder.rv_first.gravity = Gravity.CENTER
                    }
                }
                if (gridcount == 2) {
                    if (gridimageorttext == 1) {
                        holder.item_name.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_text_font_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.item_name.visibility = View.VISIBLE
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.profile_image.visibility = View.VISIBLE
                        holder.itemImage.visibility = View.GONE
                        holder.product_name_center.visibility = View.GONE
                        if (visible == 1) {
                            holder.item_name.visibility = View.VISIBLE
                        } else {
                            holder.item_name.visibility = View.GONE
                        }
                    } else {
                        holder.card_view.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.transparent
                            )
                        )
                        holder.item_name.visibility = View.GONE
                        holder.profile_image.visibility = View.VISIBLE
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        // Same circle fill again for gridcount 2; the steps must stay in this
                        // order, because the cast reads whatever background is attached at that
                        // moment.
                        holder.profile_image.setBackgroundResource(com.obvomex.wishapos.R.drawable.circlenew)
                        val shape = (holder.profile_image.background
                                as GradientDrawable)
                        shape.setColor(Color.parseColor(dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color))
                        holder.itemImage.visibility = View.GONE
                        holder.product_name_center.visibility = View.VISIBLE
                        holder.rv_first.gravity = Gravity.CENTER
                    }
                }
            }

            //load items
            try {
                if (dashboardItemsArrayList!![dashboardPosition].style != null) {
                    // A null style skips both the image load and the solid colors. Any exception
                    // inside this block is dropped by the empty catch and skips the rest of the
                    // block, but the name and click listener below are still set.
                    if (dashboardItemsArrayList!![dashboardPosition].style!!
                            .product_categories_type == 1
                    ) {
                        // product_categories_type 1 loads the product image into both
                        // profile_image and itemImage, whichever one the shape branch made
                        // visible. skipMemoryCache(true) makes Glide bypass its memory cache for
                        // these requests. The placeholders drawable shows while loading and when
                        // the load fails.
                        Glide.with(mContext).load(
                            productItem.image?.src
                        )
                            .placeholder(com.obvomex.wishapos.R.drawable.placeholders)
                            .error(com.obvomex.wishapos.R.drawable.placeholders)
                            .skipMemoryCache(true)
                            .into(holder.profile_image)
                        Glide.with(mContext).load(
                            productItem.image?.src
                        ).skipMemoryCache(true).placeholder(com.obvomex.wishapos.R.drawable.placeholders)
                            .error(com.obvomex.wishapos.R.drawable.placeholders)
                            .into(holder.itemImage)
                    } else {
                        // Any other type paints the solid colors and shows product_name_center
                        // even where the shape branch hid it, as in the shape "1" image tiles. The
                        // raw name set here is replaced by the decoded text further down, so only
                        // the colors and the visibility remain from this step.
                        holder.itemImage.setBackgroundColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_bg_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.setTextColor(
                            Color.parseColor(
                                dashboardItemsArrayList!![dashboardPosition].style!!.categories_solid_text_color?.let {
                                    Helper.colorcodeverify(
                                        it
                                    )
                                }
                            )
                        )
                        holder.product_name_center.text = productItem.name
                        holder.product_name_center.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
            }

            // Html.FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the
            // one-argument fromHtml. Decoding removes tags and resolves entities; for example,
            // "Tea &amp; Coffee" is shown as "Tea & Coffee". Both text views get the same decoded
            // name, and the shape branch decides which one is visible.
            if (Build.VERSION.SDK_INT >= 24) {
                holder.item_name.text =
                    Html.fromHtml(productItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
                holder.product_name_center.text =
                    Html.fromHtml(productItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                holder.item_name.text = Html.fromHtml(productItem.name).toString()
                holder.product_name_center.text = Html.fromHtml(productItem.name).toString()
            }
            // The listener sits on rv_first, not on itemView, whose own listener does nothing. The
            // new screen receives a Bundle under the key "extra" that holds the product name as
            // TITLE and its id as CATEGORY_ID. The id must be non-null for the !! to pass.
            holder.rv_first.setOnClickListener {
                // ignore repeated taps until the timer below clears the flag
                if (HomeFragment.clickInProgress) return@setOnClickListener
                // The flag belongs to HomeFragment, so it is shared with every adapter that reads
                // it, and a tap on any such tile during the window is ignored. For example, a tap
                // at 0 ms opens the screen, a tap at 400 ms returns early, and a tap at 1200 ms
                // opens it again.
                HomeFragment.clickInProgress = true
                val intent = Intent(mContext, ProductsActivity::class.java)
                val b = Bundle()
                b.putString(Constants.TITLE, productItem.name)
                b.putInt(Constants.CATEGORY_ID, productItem.id!!)
                intent.putExtra("extra", b)
                mContext.startActivity(intent)
                // Each accepted tap creates a new Timer whose own thread clears the flag after
                // 1000 ms. This adapter clears the flag nowhere else, so the one-second window
                // holds even when startActivity returns at once.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        }
    }

    /**
     * A null list reports zero tiles, so RecyclerView never calls onBindViewHolder and never
     * reaches its itemsList!!.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * The holder looks up the tile's views once per inflated row so every later binding can reuse
     * them. onBindViewHolder sets all of their visibilities and colors.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var itemImage: ImageView
        protected var catName: TextView? = null
        lateinit var rv_first: RelativeLayout
        lateinit var item_name: TextView
        lateinit var profile_image: CircleImageView
        lateinit var product_name_center: TextView
        lateinit var card_view: CardView

        /**
         * The ids read here come from the cat_2xnnew layout inflated in onCreateViewHolder. The
         * lateinit properties are filled here, before any binding reads them.
         */
        init {
            itemImage = view.findViewById(com.obvomex.wishapos.R.id.blogImage)
            item_name = view.findViewById(com.obvomex.wishapos.R.id.blog_name_bottom)
            product_name_center = view.findViewById(com.obvomex.wishapos.R.id.product_name_center)
            rv_first = view.findViewById(com.obvomex.wishapos.R.id.rv_first)
            card_view = view.findViewById(com.obvomex.wishapos.R.id.card_view)
            profile_image = view.findViewById(com.obvomex.wishapos.R.id.profile_image)
            // Setting even an empty listener makes the row root clickable, so taps on it are
            // handled without any action; only the rv_first listener starts navigation.
            view.setOnClickListener {}
        }
    }

    init {
        // read the dashboard sections on a worker thread and wait for the result
        val background = Thread(Runnable {
            // The result is cast to a nullable ArrayList. The cast succeeds for an ArrayList or
            // null result and throws ClassCastException for any other List type. Because join
            // follows, this assignment is visible to the constructing thread once join returns.
            dashboardItemsArrayList =
                AppDataBase.getAppDatabase(mContext).dashboardItemsDao().getDashboardArrayList() as ArrayList<DashboardItems>?
        })
        background.start()
        try {
            background.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
