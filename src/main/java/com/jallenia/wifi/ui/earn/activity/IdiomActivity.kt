/*
 * Runs an offline fill-in game over a fixed idiom list. showIdiom picks a random blank position
 * and rebuilds both grids. onOptionClick checks the tapped option against the hidden character. A
 * right answer reveals it, advances idiomIndex and schedules the next idiom after one second.
 */
package com.jallenia.wifi.ui.earn.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.jallenia.base.data.bean.IdiomItemBean
import com.jallenia.wifi.ui.earn.adapter.IdiomAdapter
import unnamed.ActivityIdiomBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.ToastUtils
import kotlin.random.Random

/** Idiom quiz: one character of an idiom is blank; picking it from four options fills it in, then the next idiom follows. */
class IdiomActivity : BaseActivity<BaseViewModel<*>, ActivityIdiomBinding>() {
    private val words = mutableListOf<IdiomItemBean>()
    private val options = mutableListOf<IdiomItemBean>()
    private lateinit var wordAdapter: IdiomAdapter
    private lateinit var optionAdapter: IdiomAdapter
    private var idiomIndex = 0
    /**
     * Index of the hidden character in words. It is valid only after showIdiom has run.
     */
    private var blank = 0

    override fun getLayoutId() = R.layout.activity_idiom

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "成语填字"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        wordAdapter = IdiomAdapter(R.layout.item_idiom, words)
        optionAdapter = IdiomAdapter(R.layout.item_idiom, options)
        binding.rvIdiom.layoutManager = GridLayoutManager(this, 4)
        binding.rvIdiom.adapter = wordAdapter
        binding.rvOptions.layoutManager = GridLayoutManager(this, 4)
        binding.rvOptions.adapter = optionAdapter
        optionAdapter.setOnItemClickListener { _, _, position -> onOptionClick(position) }
        showIdiom()
    }

    override fun onDestroy() {
        // Drops the pending delayed showIdiom so it never runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showIdiom() {
        // The modulo restarts the list after the eighth idiom.
        val idiom = IDIOMS[idiomIndex % IDIOMS.size]
        blank = Random.nextInt(idiom.length)
        words.clear()
        // Every character is shown except the one at blank, whose isShowWorld starts false.
        idiom.forEachIndexed { i, c -> words.add(IdiomItemBean(c.toString(), i != blank)) }
        // Three wrong options from the other idioms' characters, plus the right one.
        val wrong = IDIOMS.joinToString("").filter { it != idiom[blank] }.toList().distinct().shuffled().take(3)
        options.clear()
        (wrong + idiom[blank]).shuffled().forEach { options.add(IdiomItemBean(it.toString(), true)) }
        wordAdapter.notifyDataSetChanged()
        optionAdapter.notifyDataSetChanged()
    }

    private fun onOptionClick(position: Int) {
        val answer = words[blank]
        // Solved already: the next idiom is on its way.
        if (answer.isShowWorld) return
        if (options[position].world != answer.world) {
            ToastUtils.show("再想想")
            return
        }
        answer.isShowWorld = true
        answer.isAnswer = true
        options[position].isAnswer = true
        wordAdapter.notifyItemChanged(blank)
        optionAdapter.notifyItemChanged(position)
        idiomIndex++
        handler.postDelayed({ showIdiom() }, 1000)
    }

    companion object {
        private val IDIOMS = listOf("一心一意", "画龙点睛", "守株待兔", "亡羊补牢", "对牛弹琴", "井底之蛙", "半途而废", "自相矛盾")
    }
}
