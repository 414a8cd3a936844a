/*
 * Binds daily point tasks. Each row gets an icon, a title, a description and a "+" reward computed
 * by GoldRateConfig from item.point, and then its type decides whether the row shows and how
 * progress appears. Rows of any type other than 1 to 4 are hidden. The button and completed label
 * switch on completeNumber against total, except that type 2 always keeps the button.
 */
package com.jallenia.wifi.ui.earn.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.data.bean.TaskCenterData
import com.csxx.wifi.R

import unnamed.BaseAdapter
import unnamed.GoldRateConfig
import unnamed.ViewHelper

class TaskCenterAdapter (
    layoutResId: Int,
    data: MutableList<TaskCenterData.PointDailyTask>
) : BaseAdapter<TaskCenterData.PointDailyTask, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: TaskCenterData.PointDailyTask) {
        // The server icon is loaded first and then replaced for types 1 to 5 by a bundled
        // drawable, so only other types keep it.
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.iv_task_icon))
        when (item.type) {
            1 -> {
                Glide.with(context).load(R.drawable.icon_task_video).into(holder.getView<ImageView>(R.id.iv_task_icon))
            }
            2 -> {
                Glide.with(context).load(R.drawable.icon_task_lottery).into(holder.getView<ImageView>(R.id.iv_task_icon))
            }
            3 -> {
                Glide.with(context).load(R.drawable.icon_task_redpack).into(holder.getView<ImageView>(R.id.iv_task_icon))
            }
            4 -> {
                Glide.with(context).load(R.drawable.icon_task_wifi).into(holder.getView<ImageView>(R.id.iv_task_icon))
            }
            5 -> {
                Glide.with(context).load(R.drawable.icon_task_calendar).into(holder.getView<ImageView>(R.id.iv_task_icon))
            }
        }
        holder.setText(R.id.tv_task_title,item.title)
        .setText(R.id.tv_task_des,item.desc)
        .setText(R.id.tv_task_gold_num, "+"+GoldRateConfig.compute(item.point))
        when (item.type) {
            1, 3, 4 -> {
                holder.itemView.visibility = View.VISIBLE
                // Progress is appended to the title; for example, completeNumber 2 and total 5
                // give "title 2/5".
                holder.setText(R.id.tv_task_title,item.title+" "+item.completeNumber+"/"+item.total)
            }
            2 -> {
                holder.itemView.visibility = View.VISIBLE
            }
            else -> {
                holder.itemView.visibility = View.GONE
            }
        }

        val tvButton : LinearLayout = holder.getView(R.id.tv_task_button)
        val tvComplete : TextView = holder.getView(R.id.tv_completed)
        // A reused holder gets its divider back before type 4 may hide it.
        holder.getView<View>(R.id.line).visibility = View.VISIBLE
        // Incomplete tasks show the button and hide the completed label; a count at or above total
        // shows the reverse.
        if (item.completeNumber < item.total) {
          if (item.type == 4) {
            holder.getView<View>(R.id.line).visibility = View.GONE
          }
            ViewHelper.show(tvButton)
            ViewHelper.hide(tvComplete)
        } else {
            ViewHelper.hide(tvButton)
            ViewHelper.show(tvComplete)
        }

    // This is applied last, so type 2 shows the button even after its count reaches total.
    if (item.type ==2){
        ViewHelper.show(tvButton)
        ViewHelper.hide(tvComplete)
    }

    }
}
