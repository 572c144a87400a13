/*
 * Lists products in a RecyclerView, each row showing an image, the maker and product name on two
 * lines, and a price. The caller's onProductClick receives the tapped row's position, which
 * indexes the same list it supplied. Price text is derived from the string field baika: exactly
 * "0" shows a prompt to see details, anything else is grouped with thousands separators and given
 * a tax-included yen suffix.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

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

class ProgramProductAdapter(
    private val productList: List<GetProgram.Response.Program.Product>,
    val onProductClick: (productIndex: Int) -> Unit
) :
    RecyclerView.Adapter<ProgramProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.product_view, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.productImageView.set(productList[position].gazourl.toString(), true, "goods")
        // The position is captured at bind time; rebinding a recycled holder replaces the
        // listener, so the index matches the row shown.
        viewHolder.itemView.setOnClickListener { onProductClick.invoke(position) }
        viewHolder.productName.text = productList[position].makername + "\n" + productList[position].hshohinm

        // Example: baika "1234567" becomes "1,234,567" and then "1,234,567円（税込）".
        val format : NumberFormat = DecimalFormat("#,###")
        // A plain string comparison, so only the exact text "0" selects the details prompt.
        if (productList[position].baika == "0") {
            viewHolder.productPrice.text = "詳細はこちら"
        } else {
            // A non-numeric baika makes BigDecimal throw NumberFormatException during binding.
            viewHolder.productPrice.text =   format.format(BigDecimal(productList[position].baika)) + "円（税込）"
        }
    }

    override fun getItemCount() = productList.size

    override fun getItemId(position: Int): Long = position.toLong()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImageView: TalriraNetworkImageView = itemView.findViewById(R.id.product_image)
        val productName: TextView = itemView.findViewById(R.id.product_name)
        val productPrice: TextView = itemView.findViewById(R.id.product_price)
    }
}
