/*
 * Binds each coupon string in the list to the R.id.tv_coupon text view of the given row layout.
 */
package com.jallenia.wifi.ui.earn.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.csxx.wifi.R
import unnamed.BaseAdapter

class CouponAdapter(layoutId: Int, data: List<String>) :
    BaseAdapter<String, BaseViewHolder>(layoutId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_coupon, item)
    }

}
