/*
 * Shows the keyboard styles the user can choose from. User-made styles come from the local
 * database, and five purchasable categories are parsed from a raw JSON resource; each sits in a
 * horizontal RecyclerView with a tab strip that follows the scroll as a page indicator. The
 * current choice is persisted in SharedPref: "selected_type" names the kind (default, custom or
 * purchase), and "purchase_keyboard_style" holds the chosen purchased item as a string. Tapping a
 * locked item stores that item and its position, sets PRODUCT_ID, connects the BillingClient if
 * needed, queries the product and launches the billing flow. The result returns through
 * onPurchasesUpdated, which acknowledges the purchase, saves a flag under PRODUCT_ID, and then
 * calls setPurchase to hide that category's lock overlay.
 */
package com.lanlario.ui.style

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.getAppDatabase
import com.lanlario.pref.SharedPref
import com.lanlario.ui.shop.ShopActivity
import com.lanlario.ui.style.adapter.KeyboardStyleAdapter
import com.lanlario.ui.style.adapter.PurchaseKeyboardStyleAdapter
import com.lanlario.ui.style.addstyle.AddKeyBoardStyleActivity
import com.lanlario.ui.style.model.KeyBoardData
import com.lanlario.ui.style.model.MyKeyBoardStyleModel
import com.lanlario.ui.style.model.PurchaseKeyboardStyle
import com.lanlario.utils.AppUtils
import com.lanlario.utils.Constant
import com.lanlario.utils.convertObjectToString
import com.lanlario.utils.convertStringToObject
import com.lanlario.utils.gone
import com.lanlario.utils.isPurchased
import com.lanlario.utils.isUltimate
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.visible
import com.lanlario.view.CustomDialog
import kotlinx.android.synthetic.main.activity_style_list.*
import kotlin.concurrent.thread

/**
 * Acts as the callback for both adapter types and as the billing listener, so clicks from every
 * list and all purchase results arrive in the methods below.
 */
class StyleListActivity : BaseActivity(), KeyboardStyleAdapter.KeyBoardStyleCallBack, PurchasesUpdatedListener,
    PurchaseKeyboardStyleAdapter.KeyBoardStylePurchaseCallBack {

    /**
     * This list is checked by the restore and add buttons; restore clears it and pushes it back
     * into the adapter.
     */
    val myKeyboardStyle: ArrayList<MyKeyBoardStyleModel> = arrayListOf()
    /**
     * Rebuilt on each call to setMyKeyboardStyleRecyclerView; other methods reach it with a safe
     * call, so they do nothing until it has been built at least once.
     */
    var myKeyboardStyleAdapter: KeyboardStyleAdapter? = null
    private var abstractStyleAdapter: PurchaseKeyboardStyleAdapter? = null
    private var artStyleAdapter: PurchaseKeyboardStyleAdapter? = null
    private var gradientsStyleAdapter: PurchaseKeyboardStyleAdapter? = null
    private var natureStyleAdapter: PurchaseKeyboardStyleAdapter? = null
    private var categoryName = "Personal"
    /**
     * Adapter position of the item waiting to be bought; set in onKeyBoardStylePurchaseClick and
     * read after acknowledgement to mark that item selected in its category adapter.
     */
    private var pos: Int? = null
    private var techStyleAdapter: PurchaseKeyboardStyleAdapter? = null
    /**
     * Holds one of the Constant category values; it is sent to billing as the product id and is
     * also the SharedPref key for that category's purchase flag.
     */
    private var PRODUCT_ID = ""
    /**
     * Item the user is buying or has chosen; after a successful acknowledgement it is saved as the
     * active style, and a null value skips that save.
     */
    private var selectedPurchaseKeyBoardData: KeyBoardData? = null
    /**
     * Lateinit; it must be assigned by getPurchaseKeyboardDataFromJson before any set*RecyclerView
     * method reads it.
     */
    private lateinit var purchaseKeyboardStyleJsonData: PurchaseKeyboardStyle
    private var billingClient: BillingClient? = null
    private val TAG: String = this::class.java.name
    /**
     * Registered as a field so it exists before the activity starts; whatever the result code,
     * returning from ShopActivity reruns setPurchase so the lock overlays match any purchase made
     * there.
     */
    private val purchaseDialog = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        setPurchase()
    }

    /**
     * The order matters: the JSON data and the adapters must exist before setClickListener and
     * setPurchase touch them. The BillingClient built here is not connected, so
     * openDialogForPurchase replaces it and connects on first use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style_list)
        setHeaderBar()
        AppUtils.checkKeyboardPurchased(this@StyleListActivity)
        getMyKeyboardStyleData()
        getPurchaseKeyboardDataFromJson()
        setClickListener()
        setPurchase()
        billingClient =
            BillingClient.newBuilder(this@StyleListActivity).enablePendingPurchases().setListener(this@StyleListActivity)
                .build()
    }

    /**
     * Builds the five purchasable lists from one parsed object; the saved selection is read first
     * so each adapter can get its preselected index.
     */
    private fun getPurchaseKeyboardDataFromJson() {
        val inputStream = resources.openRawResource(R.raw.keyboard_style_json)
        val jsonString = AppUtils.inputStreamToString(inputStream).toString()
        purchaseKeyboardStyleJsonData = Gson().fromJson(jsonString, PurchaseKeyboardStyle::class.java)
        // Restores the purchased selection only when the saved kind is a purchased style;
        // otherwise selectedPurchaseKeyBoardData stays null and every category adapter gets -1.
        if (SharedPref.get("selected_type", "default_keyboard_style") == "purchase_keyboard_style") {
            selectedPurchaseKeyBoardData =
                convertStringToObject("purchase_keyboard_style", KeyBoardData::class.java)
        }
        setKeyboardAbstractRecyclerView()
        setKeyboardArtRecyclerView()
        setKeyboardGradientsRecyclerView()
        setKeyboardNatureRecyclerView()
        setKeyboardTechRecyclerView()
    }

    /**
     * Posting to the main looper runs the query after the current onCreate pass; the LiveData
     * observer is tied to this activity's lifecycle, so it stops receiving updates once the
     * activity is destroyed.
     */
    private fun getMyKeyboardStyleData() {
        Handler(Looper.getMainLooper()).post {
            getAppDatabase().daoAccess()!!.fetchAllMyKeyboardStyleList().observe(this, myKeyboardStyleCallback(this))
        }
    }

    /**
     * Called with the latest custom style list; a new adapter and a new set of tabs are built each
     * time instead of updating the old ones.
     */
    fun setMyKeyboardStyleRecyclerView(myKeyboardList: List<MyKeyBoardStyleModel>) {
        // Stays -1 (nothing highlighted) unless a custom style is the active kind; indexOfFirst
        // also returns -1 when no item has isSelected set.
        var pos = -1
        if (SharedPref.get("selected_type", "default_keyboard_style") == "custom_keyboard_style") {
            pos = myKeyboardList.indexOfFirst { it.isSelected }
        }
        myKeyboardStyleAdapter = KeyboardStyleAdapter(
            myKeyboardList, this, pos)

        // An empty list hides both the list and its indicator, so the tab strip below ends up with
        // zero tabs.
        if (myKeyboardList.isNotEmpty()) {
            visible(rvMyStyle)
            visible(tabIndicator)
        } else {
            gone(rvMyStyle)
            gone(tabIndicator)
        }

        // Adds one tab per item; each tag is the item's index, so tab i mirrors list position i.
        tabIndicator.removeAllTabs()
        for (i in myKeyboardList.indices) {
            tabIndicator.addTab(tabIndicator.newTab().setTag(i))
        }
        // Assumes the TabLayout's first child is the LinearLayout that holds the tab views; each
        // touch listener returns true to consume the touch, so tabs cannot be tapped and only
        // follow the scroll.
        val viewGroup = tabIndicator.getChildAt(0) as LinearLayout
        viewGroup.children.forEach {
            it.setOnTouchListener { _, _ ->
                true
            }
        }

        rvMyStyle.run {
            layoutManager = LinearLayoutManager(
                this@StyleListActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = myKeyboardStyleAdapter
        }
        // Keeps the indicator in step with the list. With two items both fully on screen, the
        // first visible is 0 and the last is 1, so tab 1 is selected to show the end was reached.
        // NO_POSITION (no fully visible item, for example mid-swipe) changes nothing.
        rvMyStyle.setOnScrollChangeListener { _, _, _, _, _ ->
            val pos = (rvMyStyle.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                if ((rvMyStyle.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == 1) tabIndicator.getTabAt(1)!!.select()
                else tabIndicator.getTabAt(pos)!!.select()
            }
        }
    }

    /**
     * Shows or hides the lock overlay over each category. Ultimate users see none of them;
     * otherwise each overlay is hidden only when that category's flag, saved by handlePurchases
     * under its Constant key, is true.
     */
    private fun setPurchase() {
        if (isUltimate()) {
            purchaseAbstract.visibility = View.GONE
            purchaseArt.visibility = View.GONE
            purchaseGradients.visibility = View.GONE
            purchaseNature.visibility = View.GONE
            purchaseTech.visibility = View.GONE

        } else {
            purchaseAbstract.visibility = if (SharedPref.get(Constant.ABSTRACT_PURCHASE, false)) View.GONE else View.VISIBLE
            purchaseArt.visibility = if (SharedPref.get(Constant.ART_PURCHASE, false)) View.GONE else View.VISIBLE
            purchaseGradients.visibility = if (SharedPref.get(Constant.GRADIENTS_PURCHASE, false)) View.GONE else View.VISIBLE
            purchaseNature.visibility = if (SharedPref.get(Constant.NATURE_PURCHASE, false)) View.GONE else View.VISIBLE
            purchaseTech.visibility = if (SharedPref.get(Constant.TECH_PURCHASE, false)) View.GONE else View.VISIBLE
        }
    }

    /**
     * The preselected index is computed only when the saved purchase belongs to "Abstract"; it is
     * matched by productId and is -1 if that product is not in the list.
     */
    private fun setKeyboardAbstractRecyclerView() {
        abstractStyleAdapter = PurchaseKeyboardStyleAdapter(
            Constant.ABSTRACT_PURCHASE, purchaseKeyboardStyleJsonData.abstract, this,
            if (selectedPurchaseKeyBoardData?.category == "Abstract") purchaseKeyboardStyleJsonData.abstract.indexOfFirst {
                it.productId == selectedPurchaseKeyBoardData?.productId } else -1)

        val thumbnailImage = arrayListOf(
            R.drawable.ic_abstract1_thumb,
            R.drawable.ic_abstract2_thumb,
            R.drawable.ic_abstract3_thumb,
            R.drawable.ic_abstract4_thumb,
            R.drawable.ic_abstract5_thumb
        )

        // The JSON list must have at most five entries, since each index i reads
        // thumbnailImage[i]; the drawable is written into the parsed item objects that the adapter
        // already holds.
        tabIndicatorAbstarct.removeAllTabs()
        for (i in purchaseKeyboardStyleJsonData.abstract.indices) {
            purchaseKeyboardStyleJsonData.abstract[i].imgRes = thumbnailImage[i]
            tabIndicatorAbstarct.addTab(tabIndicatorAbstarct.newTab().setTag(i))
        }
        // Blocks touches on each tab view, so the tabs act only as a position indicator.
        val viewGroup = tabIndicatorAbstarct.getChildAt(0) as LinearLayout
        viewGroup.children.forEach {
            it.setOnTouchListener { _, _ ->
                true
            }
        }

        rvAbstarct.run {
            layoutManager = LinearLayoutManager(
                this@StyleListActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = abstractStyleAdapter
        }
        // Same scroll-to-tab sync as the custom list, including the case where the last fully
        // visible item is 1.
        rvAbstarct.setOnScrollChangeListener { _, _, _, _, _ ->
            val pos = (rvAbstarct.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                if ((rvAbstarct.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == 1) {
                    tabIndicatorAbstarct.getTabAt(1)!!.select()
                } else {
                    tabIndicatorAbstarct.getTabAt(pos)!!.select()
                }
            }
        }

    }

    /**
     * Asks billing for one in-app product, PRODUCT_ID, and launches the purchase screen for the
     * first match. The result of that screen is delivered to onPurchasesUpdated, not to this
     * callback.
     */
    private fun queryOneTimeProducts() {
        val oneTimeProductList = ArrayList<QueryProductDetailsParams.Product>()
        oneTimeProductList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build())
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(oneTimeProductList)
                .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, skuDetailsList ->
            Log.e(">>skuDetailsList", skuDetailsList.toString())
            Log.e(">>billingResult", billingResult.toString())
            // A non-OK response shows the debug message; an OK response with an empty list means
            // the store has no product with this id.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList.size > 0) {
                    val productDetailsParamsList =
                        listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetailsList[0]).build())

                    val billingFlowParams =
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
                    // Launch the billing flow
                    billingClient?.launchBillingFlow(this@StyleListActivity, billingFlowParams)
                } else {
                    showToast(
                        this@StyleListActivity,
                        getString(R.string.subscribed_item_not_found, PRODUCT_ID)
                    )
                }
            } else {
                showToast(
                    this@StyleListActivity,
                    getString(R.string.error) + billingResult.debugMessage
                )
            }
        }
    }

    /**
     * Stores the product id first, because queryOneTimeProducts reads the field rather than taking
     * a parameter. A ready client queries at once.
     */
    private fun openDialogForPurchase(productId: String) {
        PRODUCT_ID = productId
        if (billingClient != null) {
            if (billingClient!!.isReady) {
                queryOneTimeProducts()
            } else {
                billingClient = BillingClient.newBuilder(this@StyleListActivity).enablePendingPurchases()
                    .setListener(this@StyleListActivity).build()
                billingClient?.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.i("TAG", "Billing client successfully set up")
                            queryOneTimeProducts()
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        Log.i("TAG", "Billing service disconnected")
                    }
                })
            }
        }
    }

    /**
     * Gradients category; the preselected index is set only when the saved category is
     * "Gradients". The JSON list may hold at most three entries to match the thumbnails.
     */
    private fun setKeyboardGradientsRecyclerView() {
        gradientsStyleAdapter = PurchaseKeyboardStyleAdapter(
            Constant.GRADIENTS_PURCHASE, purchaseKeyboardStyleJsonData.gradients,  this,
            if (selectedPurchaseKeyBoardData?.category == "Gradients") purchaseKeyboardStyleJsonData.gradients.indexOfFirst {
                it.productId == selectedPurchaseKeyBoardData?.productId } else -1)

        val thumbnailImage = arrayListOf(
            R.drawable.ic_gradients1thumb,
            R.drawable.ic_gradients2thumb,
            R.drawable.ic_gradients3thumb
        )
        tabIndicatorGradients.removeAllTabs()
        for (i in purchaseKeyboardStyleJsonData.gradients.indices) {
            purchaseKeyboardStyleJsonData.gradients[i].imgRes = thumbnailImage[i]
            tabIndicatorGradients.addTab(tabIndicatorGradients.newTab().setTag(i))
        }

        // Same touch blocking as in the other lists, done by indexing the tab strip's children
        // instead of iterating them.
        for (i in 0 until (tabIndicatorGradients.getChildAt(0) as LinearLayout).childCount) {
            ((tabIndicatorGradients.getChildAt(0) as LinearLayout).getChildAt(i)).setOnTouchListener { _, _ ->
                true
            }
        }

        rvGradients.run {
            layoutManager = LinearLayoutManager(
                this@StyleListActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = gradientsStyleAdapter
        }
        // Tab selection follows the first fully visible item, or tab 1 when the last fully visible
        // item is 1.
        rvGradients.setOnScrollChangeListener { _, _, _, _, _ ->
            val pos = (rvGradients.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                if ((rvGradients.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == 1) {
                    tabIndicatorGradients.getTabAt(1)!!.select()
                } else {
                    tabIndicatorGradients.getTabAt(pos)!!.select()
                }
            }
        }

    }

    /**
     * Nature category; the preselected index applies only when the saved category is "Nature", and
     * the list may hold at most three entries.
     */
    private fun setKeyboardNatureRecyclerView() {
        natureStyleAdapter = PurchaseKeyboardStyleAdapter(
            Constant.NATURE_PURCHASE, purchaseKeyboardStyleJsonData.nature, this,
            if (selectedPurchaseKeyBoardData?.category == "Nature") purchaseKeyboardStyleJsonData.nature.indexOfFirst {
                it.productId == selectedPurchaseKeyBoardData?.productId } else -1)

        val thumbnailImage = arrayListOf(
            R.drawable.ic_nature1thumb,
            R.drawable.ic_nature2thumb,
            R.drawable.ic_nature3thumb

        )
        tabIndicatorNature.removeAllTabs()
        for (i in purchaseKeyboardStyleJsonData.nature.indices) {
            purchaseKeyboardStyleJsonData.nature[i].imgRes = thumbnailImage[i]
            tabIndicatorNature.addTab(tabIndicatorNature.newTab().setTag(i))
        }

        // Consumes every touch on the Nature tab views so they only reflect the scroll position.
        for (i in 0 until (tabIndicatorNature.getChildAt(0) as LinearLayout).childCount) {
            ((tabIndicatorNature.getChildAt(0) as LinearLayout).getChildAt(i)).setOnTouchListener { _, _ ->
                true
            }
        }

        rvNature.run {
            layoutManager = LinearLayoutManager(
                this@StyleListActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = natureStyleAdapter
        }
        // Keeps the Nature indicator on the first fully visible item, or on tab 1 when the last
        // fully visible item is 1.
        rvNature.setOnScrollChangeListener { _, _, _, _, _ ->
            val pos = (rvNature.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                if ((rvNature.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == 1) {
                    tabIndicatorNature.getTabAt(1)!!.select()
                } else {
                    tabIndicatorNature.getTabAt(pos)!!.select()
                }
            }
        }

    }

    /**
     * Tech category; the preselected index applies only when the saved category is "Tech", and the
     * list may hold at most three entries.
     */
    private fun setKeyboardTechRecyclerView() {
        techStyleAdapter = PurchaseKeyboardStyleAdapter(
            Constant.TECH_PURCHASE, purchaseKeyboardStyleJsonData.tech, this,
            if (selectedPurchaseKeyBoardData?.category == "Tech") purchaseKeyboardStyleJsonData.tech.indexOfFirst {
                it.productId == selectedPurchaseKeyBoardData?.productId } else -1)

        val thumbnailImage = arrayListOf(
            R.drawable.ic_tech1thumb,
            R.drawable.ic_tech2thumb,
            R.drawable.ic_tech3thumb
        )
        tabIndicatorTech.removeAllTabs()
        for (i in purchaseKeyboardStyleJsonData.tech.indices) {
            purchaseKeyboardStyleJsonData.tech[i].imgRes = thumbnailImage[i]
            tabIndicatorTech.addTab(tabIndicatorTech.newTab().setTag(i))
        }

        // Consumes touches on the Tech tab views so they cannot be selected by tapping.
        for (i in 0 until (tabIndicatorTech.getChildAt(0) as LinearLayout).childCount) {
            ((tabIndicatorTech.getChildAt(0) as LinearLayout).getChildAt(i)).setOnTouchListener { _, _ ->
                true
            }
        }

        rvTech.run {
            layoutManager = LinearLayoutManager(
                this@StyleListActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = techStyleAdapter
        }
        // Keeps the Tech indicator in step with the list using the same first/last fully visible
        // rule.
        rvTech.setOnScrollChangeListener { _, _, _, _, _ ->
            val pos = (rvTech.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                if ((rvTech.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == 1) {
                    tabIndicatorTech.getTabAt(1)!!.select()
                } else {
                    tabIndicatorTech.getTabAt(pos)!!.select()
                }
            }
        }

    }

    /**
     * Art category; the preselected index applies only when the saved category is "Art", and the
     * list may hold at most five entries.
     */
    private fun setKeyboardArtRecyclerView() {
        artStyleAdapter = PurchaseKeyboardStyleAdapter(
            Constant.ART_PURCHASE, purchaseKeyboardStyleJsonData.art, this,
            if (selectedPurchaseKeyBoardData?.category == "Art") purchaseKeyboardStyleJsonData.art.indexOfFirst {
                it.productId == selectedPurchaseKeyBoardData?.productId } else -1)
        val thumbnailImage = arrayListOf(
            R.drawable.ic_art1thumb,
            R.drawable.ic_art2thumb,
            R.drawable.ic_art3thumb,
            R.drawable.ic_art4thumb,
            R.drawable.ic_art5thumb

        )
        // Assigns the thumbnails and adds one tab per Art item, in the same index order.
        tabIndicatorArt.removeAllTabs()
        for (i in purchaseKeyboardStyleJsonData.art.indices) {
            purchaseKeyboardStyleJsonData.art[i].imgRes = thumbnailImage[i]
            tabIndicatorArt.addTab(tabIndicatorArt.newTab().setTag(i))
        }

        for (i in 0 until (tabIndicatorArt.getChildAt(0) as LinearLayout).childCount) {
            ((tabIndicatorArt.getChildAt(0) as LinearLayout).getChildAt(i)).setOnTouchListener { _, _ ->
                true
            }
        }

        // This layout manager uses the application context, while the other lists use the
        // activity.
        rvArt.run {
            layoutManager = LinearLayoutManager(
                applicationContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = artStyleAdapter
        }

        // Keeps the Art indicator in step with scrolling, selecting tab 1 when the last fully
        // visible item is 1.
        rvArt.setOnScrollChangeListener { _, _, _, _, _ ->
            val pos = (rvArt.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                if ((rvArt.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == 1) {
                    tabIndicatorArt.getTabAt(1)!!.select()
                } else {
                    tabIndicatorArt.getTabAt(pos)!!.select()
                }
            }
        }

    }

    /**
     * Reuses the shared header: centres the "styles" title and shows the restore action, which
     * setClickListener wires up.
     */
    private fun setHeaderBar() {
        textViewTitle.text = getString(R.string.styles)
        textViewTitle.gravity = Gravity.CENTER
        visible(textViewRestore)
    }

    private fun setClickListener() {
        // Restore goes back to the default style: it clears every purchased selection, then
        // deletes all custom styles on a worker thread. The progress dialog is hidden through a
        // main-thread handler because views cannot be touched from that thread.
        textViewRestore.setSafeOnClickListener {
            SharedPref.save("selected_type", "default_keyboard_style")
            unCheckOthers()
             if (myKeyboardStyle.isNotEmpty()) {
                 val handler = Handler(Looper.getMainLooper())
                 showProgressDialog(true)
                 Thread {
                     getAppDatabase().daoAccess()?.deleteAllMyKeyboardStyle()
                     handler.post { showProgressDialog(false) }
                 }.start()
                 // The local list and adapter are cleared at once, without waiting for the
                 // database delete to finish.
                 myKeyboardStyle.clear()
                 myKeyboardStyleAdapter?.addData(myKeyboardStyle)
                 gone(tabIndicator)
             } else showMessage("No KeyboardStyle For Restore")
        }

        imageViewBack.setSafeOnClickListener {
            finish()
        }

        // With no custom styles the add screen always opens; with one or more, only ultimate users
        // can add more, and others see the upgrade dialog.
        imgAddKeyBoardStyle.setSafeOnClickListener {
            if (myKeyboardStyle.isEmpty()) {
                Intent(this, AddKeyBoardStyleActivity::class.java).apply(emptyIntentConfig).let {
                    // A negative request code means no result is delivered back, so this works
                    // like a plain start; both branches make the same call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startActivityForResult(it, -1, null)
                    } else {
                        startActivityForResult(it, -1)
                    }
                }
            } else {
                if (isUltimate()) {
                    Intent(this, AddKeyBoardStyleActivity::class.java).apply(emptyIntentConfig).let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startActivityForResult(it, -1, null)
                        } else {
                            startActivityForResult(it, -1)
                        }
                    }
                } else {
                    showPurchaseDialog()
                }
            }
        }
    }

    /**
     * A non-cancelable upgrade prompt; choosing upgrade opens ShopActivity through purchaseDialog,
     * so setPurchase runs again on return.
     */
    private fun showPurchaseDialog() {
        try {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.keyboard_style_purchase_dialog)
            val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
            val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.etText)
            val tvCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
            val tvUpgrade = dialog.findViewById<AppCompatButton>(R.id.btnUpgrade)
            tvUpgrade.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, ShopActivity::class.java)
                purchaseDialog.launch(intent)
            }
            tvCancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is logged, and nothing is shown.
            Log.e("TAG>showKeyboardSaveDialog", e.localizedMessage.toString())
        }
    }

    /**
     * Writes one custom style on its own thread; each call shows the progress dialog and hides it
     * when its own write ends.
     */
    private fun updateMyStyleKeyboardDB(itemModel: MyKeyBoardStyleModel) {
        try {
            val handler = Handler(Looper.getMainLooper())
            showProgressDialog(true)
            Thread {
                getAppDatabase().daoAccess()?.updateMyKeyboardStyle(itemModel)
                handler.post { showProgressDialog(false) }
            }.start()
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage.toString())
        }
    }

    /**
     * Makes the tapped custom style the only selected one. For items with ids 3, 7 and 9 where 7
     * is tapped, 7 gets true and the others false, and all three are written, which starts three
     * threads.
     */
    override fun onKeyBoardStyleClick(
        data: MyKeyBoardStyleModel,
        myKeyboardList: List<MyKeyBoardStyleModel>,
        parentPosition: Int
    ) {
        // Clears the purchased-style selections before switching the saved kind to custom, so only
        // one section shows a selection.
        unCheckOthers()
        SharedPref.save("selected_type", "custom_keyboard_style")
        for (i in myKeyboardList.indices) {
            if (myKeyboardList[i].id == data.id) {
                myKeyboardList[i].isSelected = true
                updateMyStyleKeyboardDB(myKeyboardList[i])
            } else {
                myKeyboardList[i].isSelected = false
                updateMyStyleKeyboardDB(myKeyboardList[i])
            }
        }
    }

    /**
     * Opens the add screen set up for editing this style; as with adding, no result is returned.
     */
    override fun editMyStyle(myKeyBoardStyleModel: MyKeyBoardStyleModel) {
        Intent(this, AddKeyBoardStyleActivity::class.java).apply(editMyStyleExtras(myKeyBoardStyleModel)).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivityForResult(it, -1, null)
            } else {
                startActivityForResult(it, -1)
            }
        }
    }

    /**
     * Asks for confirmation first; the dialog cannot be dismissed by tapping outside it, so one of
     * the two buttons must be pressed.
     */
    override fun deleteMyStyle(myKeyBoardStyleModel: MyKeyBoardStyleModel) {
        CustomDialog.Builder()
            .title(getString(R.string.delete_my_style_title))
            .message(getString(R.string.delete_my_style)).positiveText(getString(R.string.delete))
            .negativeText(getString(R.string.cancel)).listener(object :
                CustomDialog.Listener {
                override fun onPositiveSelect(dialog: CustomDialog) {
                    dialog.dismiss()
                    showProgressDialog(true)
                    // The delete runs on a new thread after the progress dialog is shown.
                    thread(block = deleteMyStyleAction(this@StyleListActivity, myKeyBoardStyleModel))
                }
                override fun onNegativeSelect(dialog: CustomDialog) {
                    dialog.dismiss()
                }
            }).build().apply {
                isCancelable = false
                show(this@StyleListActivity.supportFragmentManager, "custom_dialog_tag")
            }
    }

    /**
     * Receives every billing flow result. For ITEM_ALREADY_OWNED, it loads all owned in-app
     * purchases and handles them as if they were just bought.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { billingResult, purchaseList ->
                handlePurchases(purchaseList)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            showToast(applicationContext, applicationContext.getString(R.string.purchase_canceled))
        } else {
            showToast(
                applicationContext,
                applicationContext.getString(R.string.error) + billingResult.debugMessage
            )
        }
    }

    /**
     * Processes each purchase in turn. Every flag here is stored under the current PRODUCT_ID, not
     * under the purchase's own product list.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase must be acknowledged; the category is marked bought
                // only after the acknowledgement returns OK.
                if (!purchase.isAcknowledged) {
                    showProgressDialog(true)
                    val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken).build()
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Saves the bought item as the active style, clears the custom and
                            // category selections, then highlights the bought item in the adapter
                            // chosen by PRODUCT_ID at the stored position.
                            SharedPref.save(PRODUCT_ID, true)
                            selectedPurchaseKeyBoardData?.let {
                                SharedPref.save("purchase_keyboard_style", convertObjectToString(it))
                                SharedPref.save("selected_type", "purchase_keyboard_style")
                            }
                            myKeyboardStyleAdapter?.unSelectAll()
                            unCheckOthers()
                            when (PRODUCT_ID) {
                                Constant.ABSTRACT_PURCHASE -> {
                                    abstractStyleAdapter?.setSelected(pos)
                                }
                                Constant.ART_PURCHASE -> {
                                    artStyleAdapter?.setSelected(pos)
                                }
                                Constant.GRADIENTS_PURCHASE -> {
                                    gradientsStyleAdapter?.setSelected(pos)
                                }
                                Constant.NATURE_PURCHASE -> {
                                    natureStyleAdapter?.setSelected(pos)
                                }
                                Constant.TECH_PURCHASE -> {
                                    techStyleAdapter?.setSelected(pos)
                                }
                            }
                            applicationContext?.let {
                                showToast(
                                    it,
                                    it.getString(R.string.item_subscribed, PRODUCT_ID)
                                )
                            }
                            setPurchase()
                        }
                        // Runs whatever the acknowledgement result, so the progress dialog never
                        // stays open.
                        showProgressDialog(false)
                    }
                } else {
                    // An already acknowledged purchase only sets the flag; the toast is shown only
                    // the first time the flag changes from false.
                    if (!SharedPref.get(PRODUCT_ID, false)) {
                        SharedPref.save(PRODUCT_ID, true)
                        applicationContext?.let {
                            showToast(
                                it,
                                it.getString(R.string.item_subscribed, PRODUCT_ID)
                            )
                        }
                    }
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                applicationContext?.let {
                    showToast(
                        it,
                        it.getString(R.string.purchase_is_pending_please_complete_transaction, PRODUCT_ID)
                    )
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An unknown state clears the flag, so setPurchase would show the lock again.
                SharedPref.save(PRODUCT_ID, false)
                applicationContext?.let {
                    showToast(
                        it,
                        it.getString(R.string.purchase_status_unknown, PRODUCT_ID)
                    )
                }
            }
        }
    }

    /**
     * A bought category applies the tapped style at once; a locked one remembers the item and
     * position and starts the purchase.
     */
    override fun onKeyBoardStylePurchaseClick(
        position: Int,
        data: KeyBoardData,
        categoryType: String) {
        if (categoryType.isPurchased()) {
            SharedPref.save("purchase_keyboard_style", convertObjectToString(data))
            SharedPref.save("selected_type", "purchase_keyboard_style")
            // Clears the custom selection and the other four categories, and leaves the tapped
            // category's adapter alone.
            myKeyboardStyleAdapter?.unSelectAll()
            when(categoryType) {
                Constant.ABSTRACT_PURCHASE -> unCheckOthers(abstractStyle = false)
                Constant.ART_PURCHASE -> unCheckOthers(art = false)
                Constant.GRADIENTS_PURCHASE -> unCheckOthers(gradient = false)
                Constant.NATURE_PURCHASE -> unCheckOthers(nature = false)
                Constant.TECH_PURCHASE -> unCheckOthers(tech = false)
            }
        } else {
            selectedPurchaseKeyBoardData = data
            pos = position
            openDialogForPurchase(categoryType)

        }
    }

    /**
     * By default it clears all five category adapters; passing false keeps one. For example,
     * unCheckOthers(art = false) clears Abstract, Gradients, Nature and Tech. Adapters that have
     * not been built yet are skipped.
     */
    private fun unCheckOthers(
        abstractStyle: Boolean = true,
        art: Boolean = true,
        gradient: Boolean = true,
        nature: Boolean = true,
        tech: Boolean = true) {
        if (abstractStyle) abstractStyleAdapter?.unSelectAll()
        if (art) artStyleAdapter?.unSelectAll()
        if (gradient) gradientsStyleAdapter?.unSelectAll()
        if (nature) natureStyleAdapter?.unSelectAll()
        if (tech) techStyleAdapter?.unSelectAll()
    }

}
