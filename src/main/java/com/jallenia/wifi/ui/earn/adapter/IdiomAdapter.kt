/*
 * Binds one idiom puzzle cell per item. A shown cell displays its character on the selected or
 * default background depending on isAnswer, while a hidden cell is cleared to empty text on the
 * plain shape background.
 */
package com.jallenia.wifi.ui.earn.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.data.bean.IdiomItemBean
import com.csxx.wifi.R

import unnamed.BaseAdapter

class IdiomAdapter(
    layoutResId: Int,
    data: MutableList<IdiomItemBean>
) : BaseAdapter<IdiomItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: IdiomItemBean) {
        val tvWord = holder.getView<TextView>(R.id.tv_world)
        if (item.isShowWorld){
            if (item.isAnswer){
                tvWord.setBackgroundResource(R.drawable.bg_idiom_word_select)
            }else{
                tvWord.setBackgroundResource(R.drawable.bg_idiom_word_default)
            }
            tvWord.text = item.world
        }else{
            // The text is reset because a recycled holder may still carry a previous cell's
            // character.
            tvWord.text = ""
            tvWord.setBackgroundResource(R.drawable.shape_idiom_word_normal)
        }
    }

}
