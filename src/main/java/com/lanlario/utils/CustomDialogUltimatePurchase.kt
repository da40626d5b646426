/*
 * Shows a non-cancelable purchase dialog that offers two Play Billing subscriptions, each chosen
 * through a radio button that swaps the feature carousel, title and trial-price text. When the
 * view is created, setAdapter fills two feature lists and links a snapping RecyclerView to a
 * TabLayout used as a page indicator. onResume then connects the billing client and loads product
 * names and prices into the first/second fields. Tapping the start button stores the chosen
 * product ID in PRODUCT_ID and runs a second query that launches the billing flow. Results come
 * back through onPurchasesUpdated, which passes them to handlePurchases to acknowledge them, save
 * a SharedPref flag under PRODUCT_ID and dismiss the dialog.
 */
package com.lanlario.utils

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.tabs.TabLayout
import com.lanlario.MyApplication
import com.lanlario.R
import com.lanlario.keyboardView.keyboardfontadapter.SnapHelperOneByOne
import com.lanlario.pref.SharedPref
import com.lanlario.ui.purchase.UltimateTypeListAdapter
import com.lanlario.ui.purchase.UltimateTypesDataModel
import com.lanlario.ui.webview.WebViewActivity

/**
 * The dialog registers itself as the purchases listener of every billing client built in
 * checkBillingClient, so results of launched billing flows arrive in onPurchasesUpdated.
 */
class CustomDialogUltimatePurchase : DialogFragment(), PurchasesUpdatedListener {
    /**
     * Null until onResume first calls checkBillingClient; it is replaced with a new client
     * whenever it is null or not ready.
     */
    private var billingClient: BillingClient? = null
    /**
     * Assigned in setAdapter during onViewCreated; the radio click listeners call setData on it,
     * so it must be set before any click can arrive.
     */
    private lateinit var mAdapter: UltimateTypeListAdapter
    /**
     * Feature cards for the rbFontAccess choice; setList adds three entries and nothing clears the
     * list.
     */
    private val typeListPro = ArrayList<UltimateTypesDataModel>()
    /**
     * Feature cards for the rbUltimateAccess choice; setList adds six entries, and the first three
     * are the same as in typeListPro.
     */
    private val typeListUltimate = ArrayList<UltimateTypesDataModel>()
    /**
     * Key used by handlePurchases for the owned flag in SharedPref and for its toast text; it
     * stays empty until the start button begins a purchase.
     */
    private var PRODUCT_ID = ""
    /**
     * The first product's name from the product details query; it stays empty until that query's
     * posted update runs, which is what onResume checks.
     */
    private var first = ""
    /**
     * Formatted price inserted into the trial text when rbFontAccess is tapped; it is empty before
     * the query answers.
     */
    private var firstPrice = ""
    /**
     * second and secondPrice hold the same values as first and firstPrice, for the
     * rbUltimateAccess product.
     */
    private var second = ""
    private var secondPrice = ""

    /**
     * The style is set here so it is in place before the DialogFragment builds its dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogNoActionBarTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Requests the untitled window before the content is inflated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close the dialog; it only closes through
        // imgClose or the dismiss calls in handlePurchases.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_purchase_ultimate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs an analytics event each time the dialog's view is created.
        MyApplication.instance.addCustomEvent(Constant.VIEW_SUBSCRIBE_AD)
        // setAdapter fills the lists and creates mAdapter, which the click listeners set up next
        // depend on.
        setAdapter()
        setClickListener()
    }

    override fun onResume() {
        super.onResume()
        // first stays empty until the details query posts its result, so every resume repeats the
        // connection and query until a name has arrived.
        if (first.isEmpty()) {
            checkBillingClient { queryOneTimeProducts() }
        }
    }

    override fun dismiss() {
        // After closing, the dialog tells the host activity only if it implements
        // OnDismissListener, passing the current value of dialog.
        super.dismiss()
        if (activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener).onDismiss(dialog)
        }
    }

    private fun setClickListener() {
        // Both links open WebViewActivity and pass the same constant as both the URL extra and the
        // title extra.
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            val context = requireContext()
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(Constant.urlLink, Constant.PRIVACY_POLICY_URL)
            intent.putExtra(Constant.WEB_View_TITLE, Constant.PRIVACY_POLICY_URL)
            ContextCompat.startActivity(context, intent, null)
        }
        requireView().findViewById<TextView>(R.id.tvTermsOfUse).setOnClickListener {
            val context = requireContext()
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(Constant.urlLink, Constant.TERMS_OF_USE_URL)
            intent.putExtra(Constant.WEB_View_TITLE, Constant.TERMS_OF_USE_URL)
            ContextCompat.startActivity(context, intent, null)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // Switches the dialog to the first product: title, trial text with firstPrice, highlight
        // background, radio icons and feature list all change together.
        requireView().findViewById<RadioButton>(R.id.rbFontAccess).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvPurchaseTitle).text = first
            requireView().findViewById<TextView>(R.id.ultimatePurchase).text =
                getString(R.string.start_your_free_3_day_trial, firstPrice)
            requireView().findViewById<RadioButton>(R.id.rbFontAccess).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_edit_btn_background)
            requireView().findViewById<RadioButton>(R.id.rbFontAccess)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.bg_unselected_radio_sub), null, null, null
                )
            requireView().findViewById<RadioButton>(R.id.rbUltimateAccess)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.bg_selected_radio_sub), null, null, null
                )
            requireView().findViewById<RadioButton>(R.id.rbUltimateAccess).background = null

            // setData swaps in the three-card list; updateIndicator then rebuilds the tabs to
            // match the new count and scrolls back to card 0.
            mAdapter.setData(typeListPro)
            updateIndicator()
        }
        // Mirrors the rbFontAccess handler for the second product and its six-card list.
        requireView().findViewById<RadioButton>(R.id.rbUltimateAccess).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvPurchaseTitle).text = second
            requireView().findViewById<TextView>(R.id.ultimatePurchase).text =
                getString(R.string.start_your_free_3_day_trial, secondPrice)
            requireView().findViewById<RadioButton>(R.id.rbFontAccess).background = null
            requireView().findViewById<RadioButton>(R.id.rbUltimateAccess).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_edit_btn_background)
            requireView().findViewById<RadioButton>(R.id.rbUltimateAccess)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.bg_unselected_radio_sub), null, null, null
                )
            requireView().findViewById<RadioButton>(R.id.rbFontAccess)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.bg_selected_radio_sub), null, null, null
                )
            mAdapter.setData(typeListUltimate)
            updateIndicator()
        }

        // The checked radio picks the product; when neither is checked the tap does nothing. A
        // true SharedPref flag under the product ID shows a toast instead of starting a purchase.
        requireView().findViewById<TextView>(R.id.btnGetStarted).setOnClickListener {
            if (requireView().findViewById<RadioButton>(R.id.rbFontAccess).isChecked) {
                if (SharedPref.get("com.lanlario.fontaccess", false)) {
                    showToast(requireContext(), getString(R.string.Item_already_purchased))
                } else {
                    // PRODUCT_ID is set before the flow starts so that handlePurchases later saves
                    // the owned flag under this key.
                    PRODUCT_ID = "com.lanlario.fontaccess"
                    openDialogForPurchase("com.lanlario.fontaccess")
                }
            } else if (requireView().findViewById<RadioButton>(R.id.rbUltimateAccess).isChecked) {
                if (SharedPref.get("com.lanlario.ultimate", false)) {
                    showToast(requireContext(), getString(R.string.Item_already_purchased))
                } else {
                    // Same as above for the second product.
                    PRODUCT_ID = "com.lanlario.ultimate"
                    openDialogForPurchase("com.lanlario.ultimate")
                }
            }
        }
    }


    private fun setAdapter() {
        // setList only ever appends, so the lists must be filled once, before the adapter is built
        // from them.
        setList()
        // The adapter starts with the first product's cards.
        mAdapter = UltimateTypeListAdapter(typeListPro)
        requireView().findViewById<RecyclerView>(R.id.rvUnlimited)!!.adapter = mAdapter

        // The snap helper makes the carousel settle on one card per swipe.
        val mSnapHelper = SnapHelperOneByOne()
        mSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvUnlimited))
        // Builds one tab per card for whichever radio is checked.
        updateIndicator()
        requireView().findViewById<RecyclerView>(R.id.rvUnlimited)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Syncs the indicator with the carousel using the first fully visible card.
                    var position = (requireView().findViewById<RecyclerView>(R.id.rvUnlimited)
                        .layoutManager as LinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()
                    // NO_POSITION means no card is fully visible, as happens mid-swipe, and the
                    // tab is left as it is.
                    if (position != RecyclerView.NO_POSITION) {
                        // When card 1 is the last fully visible card, tab 1 is chosen even though
                        // the first fully visible card may be 0; for example, with cards 0 and 1
                        // both fully visible, tab 1 is selected.
                        if ((requireView().findViewById<RecyclerView>(R.id.rvUnlimited)
                                .layoutManager as LinearLayoutManager)
                                .findLastCompletelyVisibleItemPosition() == 1
                        ) {
                            position = 1
                        }
                        // getTabAt needs position below the tab count; updateIndicator builds the
                        // tabs from the same list the adapter shows, so the counts match.
                        requireView().findViewById<TabLayout>(R.id.indicator).getTabAt(position)!!
                            .select()
                    }
                }
            })

        // The indicator tabs only follow the list and must not react to touches
        val tabLayout =
            requireView().findViewById<TabLayout>(R.id.indicator).getChildAt(0) as LinearLayout
        // Child 0 of the TabLayout is its tab strip; each tab view gets a touch listener that
        // returns true, which consumes the touch.
        for (i in 0 until tabLayout.childCount) {
            tabLayout.getChildAt(i).setOnTouchListener { _, _ -> true }
        }
    }

    /**
     * Both lists share three cards (phrases, sharing, fonts); the ultimate list adds translation,
     * speech and themes, for 3 and 6 entries.
     */
    private fun setList() {
        typeListPro.add(UltimateTypesDataModel(
            getString(R.string.unlimited_phrases),
            getString(R.string.unlock_unlimited_category_and_phrases),
            R.drawable.ic_cate_white
        ))
        typeListPro.add(UltimateTypesDataModel(
            getString(R.string.share_your_phrases),
            getString(R.string.share_phrases_text),
            R.drawable.ultimate_img_keyboard
        ))
        typeListPro.add(UltimateTypesDataModel(
            getString(R.string.unlock_over_hundred_fonts),
            getString(R.string.unlock_over_hundred_creative_fonts_and_use_them_in_both_phrases_and_the_full_keyboard),
            R.drawable.ic_temp_font
        ))


        typeListUltimate.add(
            UltimateTypesDataModel(
                getString(R.string.unlimited_phrases),
                getString(R.string.unlock_unlimited_category_and_phrases),
                R.drawable.ic_cate_white
            )
        )
        typeListUltimate.add(UltimateTypesDataModel(
            getString(R.string.share_your_phrases),
            getString(R.string.share_phrases_text),
            R.drawable.ultimate_img_keyboard
        ))
        typeListUltimate.add(UltimateTypesDataModel(
            getString(R.string.unlock_over_hundred_fonts),
            getString(R.string.unlock_over_hundred_creative_fonts_and_use_them_in_both_phrases_and_the_full_keyboard),
            R.drawable.ic_temp_font
        ))
        typeListUltimate.add(UltimateTypesDataModel(
            getString(R.string.translate_phrase_all_lang),
            getString(R.string.translate_phrase_all_lang_keyboard),
            R.drawable.ultimate_img_translate
        ))
        typeListUltimate.add(UltimateTypesDataModel(
            getString(R.string.speak_phrases_out_loud),
            getString(R.string.speak_out_load_phrase),
            R.drawable.ultimate_img_speak
        ))
        typeListUltimate.add(UltimateTypesDataModel(
            getString(R.string.all_style_and_themes),
            getString(R.string.use_keybard_text),
            R.drawable.ic_art3thumb
        ))
    }

    /**
     * Clears the indicator and adds one tab per card, tagged with its index. The else branch
     * covers both rbUltimateAccess and the case where no radio is checked.
     */
    private fun updateIndicator() {
        requireView().findViewById<TabLayout>(R.id.indicator).removeAllTabs()
        if (requireView().findViewById<RadioButton>(R.id.rbFontAccess).isChecked) {
            for (i in typeListPro.indices) {
                requireView().findViewById<TabLayout>(R.id.indicator)
                    .addTab(requireView().findViewById<TabLayout>(R.id.indicator).newTab()
                        .setTag(i))
            }
        } else {
            for (i in typeListUltimate.indices) {
                requireView().findViewById<TabLayout>(R.id.indicator)
                    .addTab(requireView().findViewById<TabLayout>(R.id.indicator).newTab()
                        .setTag(i))
            }
        }
        // Scrolling to card 0 keeps the carousel in step with the freshly built tabs.
        requireView().findViewById<RecyclerView>(R.id.rvUnlimited).scrollToPosition(0)
    }

    // Initialize the billing client
    private fun checkBillingClient(runnable: Runnable) {
        // A new client is built when none exists or the old one is not ready. The runnable only
        // runs after setup reports OK; on failure or disconnect it is dropped, and a later resume
        // or tap must trigger it again.
        if (billingClient == null || !billingClient!!.isReady) {
            billingClient = BillingClient.newBuilder(requireContext())
                .enablePendingPurchases()
                .setListener(this)
                .build()
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.i("TAG", "Billing client successfully set up")
                        if (billingClient != null && billingClient!!.isReady) runnable.run()
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Log.i("TAG", "Billing service disconnected")
                }
            })
        } else {
            // When the client is already ready, the work runs at once on the calling thread.
            runnable.run()
        }
    }

    // Query the subscription products and show their names and prices
    private fun queryOneTimeProducts() {
        // Nothing is queried unless subscriptions are supported; a null client gives a null
        // result, which also skips the query.
        val featureSupported = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

        if (featureSupported?.responseCode == BillingClient.BillingResponseCode.OK) {


            // Both product IDs are requested as subscriptions in a single details query.
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("com.lanlario.fontaccess")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("com.lanlario.ultimate")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )

            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()

            // The callback checks isAdded before posting, and each UI write is posted to the main
            // looper so that view changes happen on the UI thread.
            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) {billingResult, productDetailsList ->
                if (isAdded &&
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    productDetailsList.size > 0
                ) {
                    for (skuDetails: ProductDetails in productDetailsList) {
                        val name = skuDetails.name
                        when (skuDetails.productId) {
                            "com.lanlario.fontaccess" -> {
                                Handler(Looper.getMainLooper()).post {
                                    first = name
                                    // The price comes from the last offer and, within it, the last
                                    // pricing phase; toString turns any null link into text here,
                                    // while secondPrice falls back to an empty string.
                                    firstPrice = skuDetails.subscriptionOfferDetails?.last()?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice.toString()
                                    requireView().findViewById<RadioButton>(R.id.rbFontAccess).text =
                                        String.format("%s : %s %s", name, skuDetails.subscriptionOfferDetails?.last()?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice.toString(), getString(R.string.a_month))

                                }
                            }

                            "com.lanlario.ultimate" -> {
                                Handler(Looper.getMainLooper()).post {
                                    second = name
                                    secondPrice = skuDetails.subscriptionOfferDetails?.last()?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice ?: ""
                                    // Only the second product's result writes the title and trial
                                    // text, so once the query answers, the dialog shows the second
                                    // product's details until a radio is tapped.
                                    requireView().findViewById<TextView>(R.id.tvPurchaseTitle).text =
                                        name
                                    requireView().findViewById<TextView>(R.id.ultimatePurchase).text =
                                        getString(R.string.start_your_free_3_day_trial, secondPrice)
                                    requireView().findViewById<RadioButton>(R.id.rbUltimateAccess).text =
                                        String.format("%s : %s %s",
                                            name,
                                            skuDetails.subscriptionOfferDetails?.last()?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice.toString(),
                                            getString(R.string.a_month))
                                }
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    //Function to open Google payment dialog
    private fun openDialogForPurchase(productId: String) {
        // The start event is logged on every purchase attempt, before the connection check.
        MyApplication.instance.addCustomEvent(Constant.BUY_SUBSCRIPTION_STARTED)
        checkBillingClient { queryOneTimeProducts(productId) }
    }

    /**
     * This overload uses the SkuDetails API for a single ID and launches the flow with the last
     * returned entry. An unsupported feature, an error result or an empty list each show a toast
     * while the dialog is added.
     */
    private fun queryOneTimeProducts(productId: String) {
        val billingResponseCode = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)?.responseCode
        if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
            val skuList = listOf(productId)
            val queryProductDetailsParams =
                SkuDetailsParams.newBuilder().setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
            billingClient?.querySkuDetailsAsync(queryProductDetailsParams) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    if (!skuDetailsList.isEmpty()) {
                        val flowParamsList: List<BillingFlowParams> = skuDetailsList.map {
                            BillingFlowParams.newBuilder().setSkuDetails(it).build()
                        }
                        billingClient?.launchBillingFlow(requireActivity(), flowParamsList.last())
                    } else if (isAdded) {
                        showToast(requireContext(),
                            getString(R.string.subscribed_item_not_found, productId))
                    }
                } else if (isAdded) {
                    showToast(requireContext(),
                        getString(R.string.error) + billingResult.debugMessage)
                }
            }
        } else if (isAdded) {
            showToast(requireContext(),
                getString(R.string.Sorry_Subscription_not_supported_please_update_play_store))
        }
    }

    /**
     * The billing library calls this for flows launched from this dialog. OK with a purchase list
     * goes to handlePurchases. ITEM_ALREADY_OWNED re-queries the owned subscriptions and handles
     * them the same way. A cancellation or any other code only shows a toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (isAdded) {
                billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()) { _, list ->
                    handlePurchases(list)
                }
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (isAdded) {
                showToast(requireContext(), getString(R.string.purchase_canceled))
            }
        } else if (isAdded) {
            showToast(requireContext(),
                getString(R.string.error) + billingResult.debugMessage)
        }
    }


    /**
     * Every purchase in the list is processed, and all of them use the same PRODUCT_ID key.
     * PURCHASED entries are acknowledged if needed, flagged and close the dialog; PENDING entries
     * show a toast; UNSPECIFIED_STATE entries reset the flag to false.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                MyApplication.instance.addCustomEvent(Constant.BUY_SUBSCRIPTION_SUCCESS)
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    // The flag is saved only after Play confirms the acknowledgement with OK; a
                    // failed acknowledgement leaves the flag and the dialog unchanged.
                    billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        if (isAdded &&
                            billingResult.responseCode == BillingClient.BillingResponseCode.OK
                        ) {
                            SharedPref.save(PRODUCT_ID, true)
                            if (isAdded) {
                                showToast(requireContext(),
                                    getString(R.string.item_subscribed, PRODUCT_ID))
                            }
                            // dismiss also notifies the host activity through its
                            // OnDismissListener.
                            dismiss()
                        }
                    }
                } else {
                    // An already acknowledged purchase whose flag is already true is skipped, so
                    // the toast and dismiss are not repeated for an ownership that has already
                    // been recorded.
                    if (!SharedPref.get(PRODUCT_ID, false)) {
                        SharedPref.save(PRODUCT_ID, true)
                        if (isAdded) {
                            showToast(requireContext(),
                                getString(R.string.item_subscribed, PRODUCT_ID))
                        }
                        dismiss()
                    }
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                if (isAdded) {
                    showToast(requireContext(),
                        getString(R.string.purchase_is_pending_please_complete_transaction, PRODUCT_ID))
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // The flag is set to false, and a failure event is logged after the toast.
                SharedPref.save(PRODUCT_ID, false)
                if (isAdded) {
                    showToast(requireContext(),
                        getString(R.string.purchase_status_unknown, PRODUCT_ID))
                }
                MyApplication.instance.addCustomEvent(Constant.BUY_SUBSCRIPTION_FAILED)
            }
        }
    }

}
