/*
 * Fills shop rows with store details for their subscription products and returns them through a
 * callback. checkFontPurchased stores the listener and a billing client in this object and
 * connects if the client is not ready. It then runs queryOneTimeProducts, which copies name,
 * description and price onto rows whose id matches and calls the listener.
 */
package com.lanlario.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.lanlario.ui.shop.model.ShopDataModel

@SuppressLint("StaticFieldLeak")
object SubscriptionManager {
    /**
     * Rebuilt on every checkFontPurchased call, and queryOneTimeProducts needs it set.
     */
    private var billingClient: BillingClient? = null

    /**
     * Set by checkFontPurchased, and reading it before then throws.
     */
    lateinit var listener: OnSubData<ShopDataModel>

    fun checkFontPurchased(context: Context,shopList:ArrayList<ShopDataModel>, listenerItem: OnSubData<ShopDataModel>,
) {
        listener =listenerItem
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener { billingResult, list ->

            }
            .build()
        // When the client is not ready, a second client is built and connected, and the query runs
        // from its setup callback.
        if (billingClient!!.isReady) {
            queryOneTimeProducts(shopList)

        } else {
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener { billingResult, list ->


                }
                .build()


            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryOneTimeProducts(shopList)

                    } else {
                        // No store to ask: the rows show as they are, with their saved purchase flags
                        listener.onItemClick(0, shopList)
                    }


                }

                // This only logs: no retry is made and the listener is not called.
                override fun onBillingServiceDisconnected() {
                    Log.i("TAG", "Billing service disconnected")

                }

            })


        }


    }

    fun queryOneTimeProducts(shopList:ArrayList<ShopDataModel>) {
        val products: ArrayList<QueryProductDetailsParams.Product> = arrayListOf()

        for (item in shopList){
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item.PRODUCT_ID)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        }

        // Without subscription support nothing is queried and the listener is never called.
        if (billingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .responseCode == BillingClient.BillingResponseCode.OK) {
            val queryOneTimeProductsParams =
                QueryProductDetailsParams.newBuilder().setProductList(products).build()

            // The list is updated and sent back only for an OK result with at least one product.
            billingClient?.queryProductDetailsAsync(queryOneTimeProductsParams){ billingResult, productDetailsList ->

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {

                        for (i in productDetailsList.indices){

                            // copy the store details onto the matching shop items
                            for(d in shopList.indices){
                                // Rows the store did not return keep their old values, and rows
                                // that share an id all get the same details.
                                if (shopList[d].PRODUCT_ID==productDetailsList[i].productId){
                                    shopList[d].desc =productDetailsList[i].description
                                    // Takes the last pricing phase of the last offer, and if any
                                    // link is null the text "null" is stored.
                                    shopList[d].price =productDetailsList[i].subscriptionOfferDetails?.last()?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice.toString()
                                    shopList[d].name =productDetailsList[i].name
                                }
                            }


                        }


                        // Always position 0, with the same list object updated in place.
                        listener.onItemClick(
                         0,shopList
                        )

                }
            }
        }
    }




}
