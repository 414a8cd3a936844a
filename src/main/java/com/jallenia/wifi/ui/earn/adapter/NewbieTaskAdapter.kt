/*
 * Shows newbie tasks as rows: type 1 (bind phone) and type 2 (bind WeChat) each get their own
 * icon, title and description, and every row shows its reward prefixed with "+". A row stays
 * visible only for type 1 or 2 with isComplete 0 or 1, and the divider is hidden on the last row.
 * Taps on the row button pass the task to the listener set through setOnTaskClickListener; with no
 * listener set, taps do nothing.
 */
package com.jallenia.wifi.ui.earn.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.data.bean.TaskCenterData
import com.csxx.wifi.R
import unnamed.BaseAdapter
import unnamed.GoldRateConfig

class NewbieTaskAdapter(layoutId: Int, private val tasks: List<TaskCenterData.NewbieTask>?) :
    BaseAdapter<TaskCenterData.NewbieTask, BaseViewHolder>(layoutId, tasks) {

    interface NewbieTaskClickListener {
        fun onTaskClick(task: TaskCenterData.NewbieTask)
    }

    private var clickListener: NewbieTaskClickListener? = null

    fun setOnTaskClickListener(listener: NewbieTaskClickListener) {
        this.clickListener = listener
    }

    private fun onTaskClick(task: TaskCenterData.NewbieTask) {
        clickListener?.onTaskClick(task)
    }

    override fun convert(holder: BaseViewHolder, item: TaskCenterData.NewbieTask) {
        // The reward is shown with a leading "+", after converting item.point through
        // GoldRateConfig.compute.
        holder.setText(R.id.tv_task_gold_num, "+" + GoldRateConfig.compute(item.point))
        when (item.type) {
            1 -> {
                holder.getView<ImageView>(R.id.iv_task_icon).setImageResource(R.drawable.icon_bind_mobile)
                holder.setText(R.id.tv_task_title, "绑定手机号")
                    .setText(R.id.tv_task_des, "安全保障，赚得更安心")
            }

            2 -> {
                holder.getView<ImageView>(R.id.iv_task_icon).setImageResource(R.drawable.icon_bind_wechat)
                holder.setText(R.id.tv_task_title, "绑定微信号")
                    .setText(R.id.tv_task_des, "绑定微信，福利领不停")
                if (tasks?.size == 1) {
                    holder.getView<View>(R.id.line).visibility = View.GONE
                }
            }

            else -> {
                // Any other type hides the row here, and the visibility check below hides it again
                // through -1.
                holder.itemView.visibility = View.GONE
            }
        }

        // 最后一项不显示分割线
        if (tasks?.size == holder.bindingAdapterPosition + 1) {
            holder.getView<View>(R.id.line).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.line).visibility = View.VISIBLE
        }
        // -1 hides the row, as does an unknown type; values other than -1, 0 and 1 leave visibility
        // as set above.
        when (if (item.type == 1 || item.type == 2) item.isComplete else -1) {
            -1 -> {
                holder.itemView.visibility = View.GONE
            }

            0 -> {
                holder.itemView.visibility = View.VISIBLE
                // Button background and label change only for the "com.jallenia.wifi" package; other
                // packages keep the layout's own button.
                if (context.packageName == "com.jallenia.wifi") {
                    holder.getView<TextView>(R.id.tv_task_button).setBackgroundResource(R.drawable.bg_task_center_button_red)
                    holder.getView<TextView>(R.id.tv_task_button).text = "去绑定"
                }

            }

            // Works the same as 0 except for the button label.
            1 -> {
                holder.itemView.visibility = View.VISIBLE
                if (context.packageName == "com.jallenia.wifi") {
                    holder.getView<TextView>(R.id.tv_task_button).setBackgroundResource(R.drawable.bg_task_center_button_red)
                    holder.getView<TextView>(R.id.tv_task_button).text = "去领取"
                }
            }

            else -> {
            }
        }
        // The listener is set again on each bind, replacing the one left by the row's previous
        // item, so a tap always reports the item now shown.
        holder.getView<View>(R.id.tv_task_button).setOnClickListener {
            onTaskClick(item)
        }
    }
}
