/*
 * Shows shop items in a RecyclerView, one row per ShopDataModel with its name, description and a
 * status label. Taps on items not yet bought go to the listener. Taps on bought items show a toast
 * instead.
 */
package com.lanlario.ui.shop.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.ui.shop.model.ShopDataModel
import com.lanlario.utils.OnItemClick
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import java.util.ArrayList

class ShoppingListAdapter(
    var mContext : Activity,
    var shopList : ArrayList<ShopDataModel>,
    var listener : OnItemClick<ShopDataModel>
) : RecyclerView.Adapter<ShoppingListAdapter.ViewHolder>() {

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int): ViewHolder {
        val view = mContext.layoutInflater.inflate(R.layout.item_purchase_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shopList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvPurchaseName).text = shopList[position].name
        holder.itemView.findViewById<TextView>(R.id.tvPurchaseDisc).text = shopList[position].desc
        // The status label shows the price for items not yet bought, and the purchased text
        // otherwise.
        if (!shopList[position].Purchased) {
            holder.itemView.findViewById<TextView>(R.id.tvPurchase).text = shopList[position].price
            // An empty price string falls back to the generic purchase label, so a row with no
            // price still shows text.
            if (shopList[position].price == "")
                holder.itemView.findViewById<TextView>(R.id.tvPurchase).text = mContext.getString(R.string.purchase)
        } else
            holder.itemView.findViewById<TextView>(R.id.tvPurchase).text = mContext.getString(R.string.purchased)

        holder.itemView.setSafeOnClickListener {
            // Only unpurchased items reach the listener, which gets the row index and its model.
            if (!shopList[position].Purchased) listener.onItemClick(position, shopList[position])
            else mContext.showToast(mContext.getString(R.string.already_purchased))
        }
    }
}
