package com.jallenia.wifi.ui.earn.activity

import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import unnamed.ActivityWithdrawBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.GoldRateConfig
import unnamed.PointFormatter
import unnamed.ToastUtils
import unnamed.UserInfoHolder

/**
 * The balance in gold and yuan against the withdraw limit; the server's balance replaces the cached one on entry.
 * 提现 asks the server to pay out the limit and shows its answer.
 */
class WithDrawActivity : BaseActivity<BaseViewModel<*>, ActivityWithdrawBinding>() {
    override fun getLayoutId() = R.layout.activity_withdraw

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "提现"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        showBalance(UserInfoHolder.userInfo)
        binding.tvWithdraw.setOnClickListener { withdraw() }
    }

    override fun loadData() {
        viewModel.request({ execute { getApi().pointInfo(hashMapOf()) } }, { result ->
            if (result is Result.Success) {
                UserInfoHolder.set(result.data)
                showBalance(result.data)
            }
        })
    }

    private fun withdraw() {
        val money = PointFormatter.getWithdrawLimit().toString()
        viewModel.request({ execute { getApi().withdraw(hashMapOf("money" to money)) } }, { result ->
            when (result) {
                is Result.Success -> {
                    UserInfoHolder.set(result.data)
                    showBalance(result.data)
                    ToastUtils.show("已提现${money}元")
                }
                is Result.Failure -> ToastUtils.show(result.errorMsg)
            }
        })
    }

    private fun showBalance(info: PointInfoBean) {
        binding.tvGold.text = GoldRateConfig.compute(info.point).toString()
        binding.tvMoney.text = "≈" + info.money + "元"
        // format() is the yuan still missing to the limit; zero or less means the limit is reached.
        val missing = PointFormatter.format(info.point)
        val limit = PointFormatter.getWithdrawLimit()
        binding.tvRule.text = if (missing.toFloat() <= 0) "已满${limit}元，可提现" else "满${limit}元可提现，还差${missing}元"
    }
}
