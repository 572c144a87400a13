/*
 * Binds a list of programme products into RecyclerView rows that show an image, the maker and
 * product name, and a price. Each row reports its list position to the onProductClick callback
 * given at construction. A price of exactly "0" replaces the price with a details prompt.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * The list is kept by reference and read by position in onBindViewHolder and getItemCount.
 */
class BroadcastingProductAdapter(private val productList: List<GetProgram.Response.Program.Product>,
                                 val onProductClick: (Int) -> Unit
                                          ) :
    RecyclerView.Adapter<BroadcastingProductAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val productImageView: TalriraNetworkImageView =itemView.findViewById(R.id.product_image)
        val productName: TextView = itemView.findViewById(R.id.product_name)
        val productPrice: TextView = itemView.findViewById(R.id.product_price)
        val productPriceAfter: TextView = itemView.findViewById(R.id.product_price_after)


    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.broadcasting_product_view, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val product = productList[position]

        val image = product.gazourl
        // gazourl goes through toString, so a null URL becomes the text "null". The true flag and
        // "goods" are passed to set unchanged.
        viewHolder.productImageView.set(image.toString(), true, "goods")

        // The position captured at bind time is the index into productList that the callback
        // receives.
        viewHolder.itemView.setOnClickListener {
            onProductClick(position)
        }

        viewHolder.productName.text = product.makername + " "+ product.hshohinm

        // "#,###" groups thousands and drops decimals, so a baika of "12800" shows as "12,800円".
        val decimalFormat: NumberFormat = DecimalFormat("#,###")

        // Only the exact string "0" takes this branch; "0.0" or "00" go to the formatting branch
        // instead.
        if (product.baika == "0"){
            viewHolder.productPriceAfter.visibility = View.GONE
            viewHolder.productPrice.text = "詳細はこちら"
        }else{
            viewHolder.productPriceAfter.visibility = View.VISIBLE
            // The BigDecimal constructor throws NumberFormatException if baika is not numeric
            // text.
            viewHolder.productPrice.text = "${decimalFormat.format(BigDecimal(product.baika))}円"
        }

    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * The position doubles as the id, so an id names a slot in the list, not a particular product.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
