/*
 * Shows a shop screen that lists four subscription products and sells them through the Play
 * Billing library. Each purchase is recorded as a boolean flag in SharedPref, keyed by product ID.
 * onCreate builds the list and a billing client. Tapping a row stores the product ID in PRODUCT_ID
 * and calls openDialogForPurchase, which connects if needed and hands off to queryOneTimeProducts
 * to launch the billing flow. Results come back through onPurchasesUpdated into handlePurchases,
 * which acknowledges the purchase, saves the flag and rebuilds the list. Every flag and message
 * there is keyed on PRODUCT_ID, so it must be set before a purchase result arrives.
 */
package com.lanlario.ui.shop

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
import com.lanlario.MyApplication
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.pref.SharedPref
import com.lanlario.ui.shop.adapter.ShoppingListAdapter
import com.lanlario.ui.shop.model.ShopDataModel
import com.lanlario.ui.style.StyleListActivity
import com.lanlario.utils.AppUtils
import com.lanlario.utils.Constant
import com.lanlario.utils.CustomDialogUltimatePurchase
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.OnSubData
import com.lanlario.utils.SubscriptionManager
import com.lanlario.utils.isPurchased
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast

/**
 * Billing results reach this activity through onPurchasesUpdated, and dialog dismissals through
 * onDismiss; both can rebuild the list from SharedPref.
 */
class ShopActivity : BaseActivity(), PurchasesUpdatedListener, DialogInterface.OnDismissListener {


    // creating a client for Billing.
    private var billingClient: BillingClient? = null

    /**
     * The fully qualified class name, used both as the log tag and as the fragment tag of the
     * purchase dialog.
     */
    private val TAG: String = this::class.java.name


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)

        initHeader()
        setListener()
        // The list is built before billingClient exists, which works because setCustomPurchaseList
        // only reads SharedPref and goes through SubscriptionManager.
        AppUtils.checkFontPurchased(this)


        setCustomPurchaseList()
        // enablePendingPurchases lets purchases in the PENDING state reach handlePurchases instead
        // of being refused.
        billingClient =
            BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener(this)
                .build()

        // The dialog appears only when isPurchased() is false; closing it can trigger onDismiss,
        // which refreshes the rows.
        if (!isPurchased()) showUltimateDialog()

    }

    private fun showUltimateDialog() {
        CustomDialogUltimatePurchase().show(supportFragmentManager, TAG)
    }

    private fun initHeader() {
        findViewById<AppCompatTextView>(R.id.textViewTitle).text = getString(R.string.shop)
    }

    private fun setListener() {
        findViewById<AppCompatImageView>(R.id.imageViewBack)
            .setSafeOnClickListener {
                finish()
            }

        findViewById<LinearLayout>(R.id.llStyles).setSafeOnClickListener {
            // A negative request code means no result will come back, so this acts as a plain
            // launch of the style list.
            val intent = Intent(this, StyleListActivity::class.java)
            // The overload with an options Bundle exists from API 16 onward; both branches pass no
            // options, so the outcome is the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivityForResult(intent, -1, null)
            } else {
                startActivityForResult(intent, -1)
            }
        }
    }

    private fun setCustomPurchaseList() {
        // Each row reads its Purchased state from SharedPref under the same string as its
        // PRODUCT_ID, which is the key handlePurchases writes. Prices start empty.
        val list: ArrayList<ShopDataModel> = ArrayList()
        list.add(
            ShopDataModel(
                Purchased = SharedPref.get("com.lanlario.fontaccess", false),
                name = getString(R.string.pro_monthly),
                desc = getString(R.string.feature),
                PRODUCT_ID = "com.lanlario.fontaccess",
                price = ""
            )
        )

        list.add(
            ShopDataModel(
                Purchased = SharedPref.get("com.lanlario.proyearly", false),
                name = getString(R.string.pro_yearly),
                desc = getString(R.string.feature),
                PRODUCT_ID = "com.lanlario.proyearly",
                price = ""
            )
        )

        list.add(
            ShopDataModel(
                Purchased = SharedPref.get("com.lanlario.ultimate", false),
                name = getString(R.string.ultimate_monthly),
                desc = getString(R.string.feature),
                PRODUCT_ID = "com.lanlario.ultimate",
                price = ""
            )
        )

        list.add(
            ShopDataModel(
                Purchased = SharedPref.get("com.lanlario.ultimateyearly", false),
                name = getString(R.string.ultimate_yearly),
                desc = getString(R.string.ultimant_access_purchase_text),
                PRODUCT_ID = "com.lanlario.ultimateyearly",
                price = ""
            )
        )

        // The adapter is built only inside this callback, so the rows appear only once
        // SubscriptionManager calls back.
        SubscriptionManager.checkFontPurchased(this, list,
            object : OnSubData<ShopDataModel> {
                override fun onItemClick(
                    position: Int,
                    list: ArrayList<ShopDataModel>?
                ) {
                    // The !! requires the callback to deliver a non-null list; a null list throws
                    // here.
                    val adapterShop =
                        ShoppingListAdapter(
                            this@ShopActivity, list!!,
                            object : OnItemClick<ShopDataModel> {
                                override fun onItemClick(
                                    position: Int,
                                    model: ShopDataModel
                                ) {
                                    // The tapped ID is stored before the purchase starts because
                                    // handlePurchases saves flags and formats messages from this
                                    // field, not from the Purchase.
                                    PRODUCT_ID = model.PRODUCT_ID
                                    openDialogForPurchase(model.PRODUCT_ID)

                                }
                            })
                    // Posting to the main looper keeps the RecyclerView work on the UI thread
                    // whatever thread the callback runs on. Each rebuild sets a new layout manager
                    // and adapter.
                    Handler(Looper.getMainLooper()).post {
                        findViewById<RecyclerView>(R.id.rvAllPurchase).apply {
                            layoutManager = LinearLayoutManager(this@ShopActivity)
                            adapter = adapterShop
                        }
                    }
                }
            }
        )
    }


    /**
     * Empty until the first row tap, so any purchase result handled before then uses an empty key.
     */
    var PRODUCT_ID = ""

    fun openDialogForPurchase(product_id: String) {
        // The started event is logged on every tap, whether or not billing later succeeds.
        MyApplication.getInstance()
            .addCustomEvent(Constant.BUY_SUBSCRIPTION_STARTED)
        // A ready client queries at once. Otherwise a fresh client is built and connected, and the
        // query runs only if setup returns OK. Other setup codes and disconnects are just logged,
        // with no toast and no retry.
        if (billingClient!!.isReady) {
            queryOneTimeProducts(product_id)
        } else {
            billingClient =
                BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build()
            billingClient!!.startConnection(object :
                BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.i("TAG", "Billing client successfully set up")
                        queryOneTimeProducts(product_id)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Log.i("TAG", "Billing service disconnected")
                }
            })
        }
    }


    /* Queries the subscription details of the given product and launches the purchase flow. */
    private fun queryOneTimeProducts(productId: String) {
        // Only one product is requested, always as a subscription type.
        val productList =
            listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )

        // performing check
        // if subscriptions are supported
        if (billingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingClient.BillingResponseCode.OK) {
            // This branch runs only when the Play Store reports subscription support; otherwise
            // the else branch reports failure.
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()
            // query the product details
            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "queryOneTimeProducts: " + productDetailsList.isNotEmpty())
                    if (productDetailsList.isNotEmpty()) {
                        Log.d(TAG, "queryOneTimeProducts")
                        // With one product queried, last() and [0] name the same item. The token
                        // comes from its last offer. If there are no offer details, the token is
                        // null and toString() passes the text "null".
                        val offerToken = productDetailsList.last()
                            .subscriptionOfferDetails?.last()?.offerToken

                        Log.d(TAG, "queryOneTimeProducts: $offerToken")
                        val billingFlowParams =
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetailsList[0])
                                            .setOfferToken(offerToken.toString())
                                            .build()
                                    )
                                ).build()
                        // Inside the callback, this is still the activity. The returned result is
                        // only logged; the real outcome arrives later in onPurchasesUpdated.
                        val result = billingClient?.launchBillingFlow(this, billingFlowParams)

                        Log.d(TAG, "queryOneTimeProducts: $billingFlowParams $result")

                    } else {
                        // An OK response with no details means the ID matched nothing, so the ID
                        // is shown in the toast.
                        applicationContext.showToast(
                            applicationContext.getString(R.string.subscribed_item_not_found,
                                productId))
                    }
                } else {
                    // A failed query logs the failure event and appends the library's debug
                    // message to the error text.
                    MyApplication.getInstance().addCustomEvent(
                        Constant.BUY_SUBSCRIPTION_FAILED
                    )
                    applicationContext.showToast(applicationContext.getString(R.string.error) + billingResult.debugMessage)
                }
            }
        } else {
            MyApplication.getInstance().addCustomEvent(
                Constant.BUY_SUBSCRIPTION_FAILED
            )
            applicationContext
                .showToast(getString(R.string.sorry_subscription_not_supported_please_update_play_store))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // OK with a null list does not match here. It falls through to the final else branch and
        // is reported as an error.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // For an item the user already owns, the existing subscription purchases are fetched
            // and replayed through handlePurchases. That sets the flag for PRODUCT_ID; the query's
            // own result code is ignored.
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { res, purchaseList -> handlePurchases(purchaseList) }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

            // Cancelling only shows a toast and logs no failure event.
            applicationContext
                .showToast(applicationContext.getString(R.string.purchase_canceled))
        } else {
            MyApplication.getInstance().addCustomEvent(
                Constant.BUY_SUBSCRIPTION_FAILED
            )


            applicationContext.showToast(
                applicationContext
                    .getString(R.string.error) + billingResult.debugMessage
            )

        }
    }

    private fun handlePurchases(purchases: List<Purchase>) {
        // Each purchase in the list is handled on its own, but all of them write the same
        // PRODUCT_ID key.
        for (purchase in purchases) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // The success event fires for every purchased entry, including ones already
                    // acknowledged, such as those replayed after ITEM_ALREADY_OWNED.
                    MyApplication.getInstance()
                        .addCustomEvent(Constant.BUY_SUBSCRIPTION_SUCCESS)
                    // Unacknowledged purchases are acknowledged first. The flag is saved only when
                    // the acknowledgement returns OK; on any other code nothing is saved or shown.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams
                                .newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        billingClient!!.acknowledgePurchase(
                            acknowledgePurchaseParams
                        ) { billingResult ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                SharedPref.save(PRODUCT_ID, true)
                                setCustomPurchaseList()
                                applicationContext.showToast(
                                    applicationContext.getString(
                                        R.string.item_subscribed,
                                        PRODUCT_ID
                                    )
                                )
                            }
                        }
                    } else {
                        // For an already acknowledged purchase, the flag, toast and refresh happen
                        // only the first time, so replays do not repeat the message.
                        if (!SharedPref.get(PRODUCT_ID, false)) {
                            SharedPref.save(PRODUCT_ID, true)
                            applicationContext.showToast(
                                applicationContext
                                    .getString(R.string.item_subscribed, PRODUCT_ID)
                            )
                            setCustomPurchaseList()
                        }
                    }
                }
                Purchase.PurchaseState.PENDING -> {

                    // A pending purchase only shows a message; no flag is saved until it later
                    // arrives as PURCHASED.
                    applicationContext.showToast(
                        applicationContext.getString(
                            R.string.purchase_is_pending_please_complete_transaction,
                            PRODUCT_ID
                        )
                    )
                }
                Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                    // An unknown state clears the flag for PRODUCT_ID. It also logs a failure, but
                    // the list is not rebuilt here.
                    SharedPref.save(PRODUCT_ID, false)
                    val mainActivity = applicationContext
                    mainActivity.showToast(
                        mainActivity.getString(
                            R.string.purchase_status_unknown,
                            PRODUCT_ID
                        )
                    )
                    MyApplication.getInstance()
                        .addCustomEvent(Constant.BUY_SUBSCRIPTION_FAILED)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Rebuilds the rows from SharedPref, so flags changed while the dialog was open appear
        // once it closes.
        setCustomPurchaseList()
    }


}
