/*
 * Shows the lottery list on two pager pages, open and finished. The data is fetched on every
 * resume. Each result replaces the pager adapter, and the old adapter's timers are cancelled
 * first. The tab labels and the pager stay in sync both ways: a tab click sets the page, and
 * onPageSelected marks the tab.
 */
package com.jallenia.wifi.ui.earn.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.jallenia.base.data.bean.LotteryData
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.earn.adapter.LotteryPagerAdapter
import unnamed.ActivityWelfareBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.ToastUtils

/** Welfare lotteries on two pages, the open ones and the drawn ones; a row opens its prize. */
class WelfareActivity : BaseActivity<BaseViewModel<*>, ActivityWelfareBinding>() {
    private var pagerAdapter: LotteryPagerAdapter? = null

    override fun getLayoutId() = R.layout.activity_welfare

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "福利抽奖"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        binding.tvTabOpen.setOnClickListener { binding.viewPager.currentItem = 0 }
        binding.tvTabDrawn.setOnClickListener { binding.viewPager.currentItem = 1 }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        // Marks the open tab before any data arrives, matching the pager's first page.
        selectTab(0)
    }

    /** Loaded on every resume, so a lottery joined on its prize page shows as joined. */
    override fun onResume() {
        super.onResume()
        viewModel.request({ execute { getApi().lotteryList(hashMapOf()) } }, { result ->
            when (result) {
                is Result.Success -> showPages(result.data.lotteryList)
                is Result.Failure -> ToastUtils.show(result.errorMsg)
            }
        })
    }

    override fun onDestroy() {
        // Stops the timers of the last adapter so none keeps running after the screen is gone.
        pagerAdapter?.cancelAllTimers()
        super.onDestroy()
    }

    private fun selectTab(position: Int) {
        binding.tvTabOpen.isSelected = position == 0
        binding.tvTabDrawn.isSelected = position == 1
    }

    /** A new pager adapter each time: the pager keeps built pages of an adapter it already has. */
    private fun showPages(items: List<LotteryData.LotteryItem>) {
        // The page is read before the adapter swap and set back afterwards, so a refresh keeps the
        // user on the same tab.
        val page = binding.viewPager.currentItem
        pagerAdapter?.cancelAllTimers()
        pagerAdapter = LotteryPagerAdapter().apply {
            // Page 0 holds type 0. Page 1 holds every other type, drawing and drawn alike.
            setData(arrayListOf(ArrayList(items.filter { it.type == 0 }), ArrayList(items.filter { it.type != 0 })))
        }
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.currentItem = page
    }
}
