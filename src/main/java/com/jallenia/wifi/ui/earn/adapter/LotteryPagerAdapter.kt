/*
 * Supplies ViewPager pages of lottery items, one page per inner list of pageData, where each
 * page's RecyclerView shows its list through its own LotteryAdapter. Tapping a row opens
 * PrizeDetailActivity for that item. Adapters made in instantiateItem are tracked so
 * cancelAllTimers reaches every page still alive. Until setData is called the pager reports zero
 * pages.
 */
package com.jallenia.wifi.ui.earn.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.jallenia.base.data.bean.LotteryData
import com.jallenia.wifi.ui.earn.activity.PrizeDetailActivity
import com.csxx.wifi.R
import unnamed.AppHolder

class LotteryPagerAdapter : PagerAdapter() {

    private var pageData = ArrayList<ArrayList<LotteryData.LotteryItem>>()
    /**
     * Keeps the caller's list by reference, so later changes to it change what getCount and
     * instantiateItem see.
     */
    fun setData(dataList:ArrayList<ArrayList<LotteryData.LotteryItem>>){
        pageData = dataList
    }

    /**
     * Gets one entry per instantiateItem call; destroyItem stops and removes the page's entry.
     */
    private val adapters = mutableListOf<LotteryAdapter>()

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        (item.findViewById<RecyclerView>(R.id.recyclerView).adapter as? LotteryAdapter)?.let {
            it.cancelAllTimers()
            adapters.remove(it)
        }
    }

    override fun getCount(): Int = pageData.size

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.page_welfare, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Uses one column for the com.jallenia.wifi package and a two-column grid for any other
        // package.
        if(AppHolder.appContext().packageName == "com.jallenia.wifi"){
            recyclerView.layoutManager = LinearLayoutManager(container.context)
        } else {
            recyclerView.layoutManager = GridLayoutManager(container.context, 2)
        }
        val adapter = LotteryAdapter(R.layout.item_welfare, pageData[position])
        // position is the page index captured here and pos is the row inside that page; both are
        // needed to find the item.
        adapter.setOnItemClickListener { _, _, pos ->
            openPrizeDetail(position, container, pos)
        }
        recyclerView.adapter = adapter
        container.addView(view)

        // 添加新的 adapter 到列表中
        adapters.add(adapter)

        return view
    }

    private fun openPrizeDetail(
        position: Int,
        container: ViewGroup,
        pos: Int
    ) {
        val id = pageData[position][pos].id
        val intent = Intent(container.context, PrizeDetailActivity::class.java)
        intent.putExtra("id",id)
        // The row index is sent as a string, so pos 3 becomes "3".
        intent.putExtra("position","" + pos)

        container.context.startActivity(intent)
    }

    /**
     * instantiateItem returns the page view itself as the key, so view equality is the test and
     * destroyItem can cast the key to View.
     */
    override fun isViewFromObject(view: View, data: Any): Boolean = view == data

    // 调用所有 adapter 的 cancelAllTimers 方法
    fun cancelAllTimers() {
        for (adapter in adapters) {
            adapter.cancelAllTimers()
        }
    }
}
