/*
 * Binds lottery entries whose type selects the state: 0 counts down to lotteryTime, 1 shows the
 * draw image, and 2 shows a not-drawn label worded by joined. Each countdown is a CountDownTimer
 * kept both on its view holder, so a rebind can cancel the old one, and in countDownTimers, so
 * cancelAllTimers can stop them all. When a countdown finishes, the item is switched to type 1 and
 * rebound.
 */
package com.jallenia.wifi.ui.earn.adapter

import android.os.CountDownTimer
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.data.bean.LotteryData
import com.csxx.wifi.R

import unnamed.BaseAdapter

class LotteryAdapter(
    layoutResId: Int,
    data: MutableList<LotteryData.LotteryItem>
) : BaseAdapter<LotteryData.LotteryItem, LotteryAdapter.ViewHolder>(layoutResId, data) {

    /**
     * Keyed by holder hash, so each holder has one entry and a new timer overwrites the old one.
     * cancelAllTimers cancels the entries but does not remove them.
     */
    private val countDownTimers: SparseArray<CountDownTimer> = SparseArray<CountDownTimer>()

    fun cancelAllTimers() {
        countDownTimers?.let {
            for (i in 0 until it.size()) {
                it[it.keyAt(i)]?.cancel()
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so a holder and its timer are
        // never reused for a different position.
        return position
    }


    override fun convert(holder: ViewHolder, item: LotteryData.LotteryItem) {
        // The first bind time is recorded once; later binds keep it because only a zero value
        // triggers the write.
        if (item.bindElapsedTime == 0L){
            item.bindElapsedTime = SystemClock.elapsedRealtime()
        }
        // 设置基本信息
        Glide.with(context).load(item.lotteryImage).into(holder.getView<ImageView>(R.id.iv_icon))
        holder.setText(R.id.tv_title, item.lotteryTitle)
            .setText(R.id.tv_cost, "价值￥" + item.lotteryPrice)
            .setText(R.id.tv_num, "×" + item.winnerNumber)
            .setText(R.id.tv_time, item.lotteryTimeDesc)
            .setText(R.id.tv_stage, "第" + item.phaseNumber + "期")
        when (item.type) {
            0 -> {
                holder.setVisible(R.id.rl_countdown, true)
                holder.setVisible(R.id.iv_lottery_draw, false)
                holder.setVisible(R.id.iv_not_lottery_draw, false)

                // The remaining time is measured in milliseconds against wall-clock time. For
                // example, a draw 90000 ms ahead starts a 90 s timer that ticks once per second.
                val time = item.lotteryTime - System.currentTimeMillis()
                if (time > 0) {
                    // 清除旧的倒计时
                    val previousTimer = holder.countDownTimer
                    if (previousTimer != null) {
                        previousTimer.cancel()
                    }
                    val countDownTimer: CountDownTimer = object : CountDownTimer(time, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            holder.setText(R.id.tv_count_down, formatCountDown(millisUntilFinished / 1000))
                        }

                        // Mutating the item and notifying its position rebinds it through the type
                        // 1 branch, which shows the draw image.
                        override fun onFinish() {
                            // 倒计时结束，更新类型为待开奖
                            item.joined = 1
                            item.type = 1
                            notifyItemChanged(getItemPosition(item))
                        }
                    }.start()
                    holder.countDownTimer = countDownTimer
                    countDownTimers.put(holder.hashCode(), countDownTimer)
                } else {
                    // An expired countdown shows the draw image like type 1 but leaves the item's
                    // type unchanged.
                    holder.setVisible(R.id.rl_countdown, false)
                    holder.setVisible(R.id.iv_lottery_draw, true)
                    holder.setVisible(R.id.iv_not_lottery_draw, false)
                }
            }
            1 -> {
                holder.setVisible(R.id.rl_countdown, false)
                holder.setVisible(R.id.iv_lottery_draw, true)
                holder.setVisible(R.id.iv_not_lottery_draw, false)
            }
            2 -> {
                holder.setVisible(R.id.rl_countdown, false)
                holder.setVisible(R.id.iv_lottery_draw, false)
                holder.setVisible(R.id.iv_not_lottery_draw, true)
                // joined 2 reads as not winning; any other value, including the 1 set by onFinish,
                // reads as not taking part.
                if (item.joined == 2){
                    holder.setText(R.id.iv_not_lottery_draw,"未中奖")
                }else{
                    holder.setText(R.id.iv_not_lottery_draw,"未参与")
                }
            }
        }

    }

    // 格式化倒计时
    private fun formatCountDown(seconds: Long): String {
        // Hours are not folded into days: 90061 seconds is shown as 25:01:01.
        val hour = String.format("%02d", seconds / 3600)
        val minute = String.format("%02d", (seconds / 60) % 60)
        val second = String.format("%02d", seconds % 60)

        // For example, 3725 seconds gives 01, 02 and 05, shown as 01:02:05.
        return "$hour:$minute:$second"
    }

    class ViewHolder(view:View) : BaseViewHolder(view){
        var countDownTimer: CountDownTimer? = null
    }
}
