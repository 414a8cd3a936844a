/*
 * Loads the whole lottery list, shows the entry whose id matches the "id" extra, and lets the user
 * join it. A successful join stores the new balance and opens the success dialog.
 */
package com.jallenia.wifi.ui.earn.activity

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.jallenia.base.data.bean.LotteryData
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import unnamed.ActivityPrizeDetailBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.DialogHelper
import unnamed.ToastUtils
import unnamed.UserInfoHolder

/** The welfare lottery named by the "id" extra, with the button that joins it. */
class PrizeDetailActivity : BaseActivity<BaseViewModel<*>, ActivityPrizeDetailBinding>() {
    private var id = ""

    override fun getLayoutId() = R.layout.activity_prize_detail

    override fun readIntentExtras() {
        id = intent.getStringExtra("id").orEmpty()
    }

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "奖品详情"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        binding.tvJoin.setOnClickListener { join() }
    }

    override fun loadData() {
        // If no entry matches the id, nothing is shown and no message appears.
        viewModel.request({ execute { getApi().lotteryList(hashMapOf()) } }, { result ->
            when (result) {
                is Result.Success -> result.data.lotteryList.firstOrNull { it.id == id }?.let { show(it) }
                is Result.Failure -> ToastUtils.show(result.errorMsg)
            }
        })
    }

    private fun show(item: LotteryData.LotteryItem) {
        Glide.with(this).load(item.lotteryImage).into(binding.ivIcon)
        binding.tvPrizeTitle.text = item.lotteryTitle
        binding.tvPrizePrice.text = "价值￥" + item.lotteryPrice
        binding.tvPrizeNum.text = "中奖名额 ×" + item.winnerNumber
        binding.tvPrizeStage.text = "第" + item.phaseNumber + "期"
        binding.tvPrizeTime.text = item.lotteryTimeDesc
        // Only an open lottery not joined yet can be joined; the other states read as in the list.
        binding.tvJoin.isEnabled = item.type == 0 && item.joined == 0
        binding.tvJoin.text = when (item.type) {
            0 -> if (item.joined == 0) "立即参与" else "已参与，等待开奖"
            1 -> "开奖中"
            else -> if (item.joined == 2) "未中奖" else "未参与"
        }
    }

    private fun join() {
        viewModel.request({ execute { getApi().joinLottery(hashMapOf("id" to id)) } }, { result ->
            when (result) {
                is Result.Success -> {
                    // The global balance is updated before the dialog opens, so other screens read
                    // the new point and money.
                    UserInfoHolder.set(PointInfoBean(result.data.point, result.data.money))
                    // The callback that calls loadData() refetches the list, so the button
                    // switches to its joined state.
                    DialogHelper.showWelfareSuccessDialog(this, false, result.data, { loadData() }, { it.dismiss() })
                }
                is Result.Failure -> ToastUtils.show(result.errorMsg)
            }
        })
    }
}
