/*
 * Runs an eight-cell lucky-draw wheel. The view model publishes draw state through luckData: daily
 * chances, remaining chances, a cooldown in seconds and shard progress. It publishes each draw
 * outcome through luckResult, and the observers turn these into button text, a countdown or a
 * spin. Tapping the centre cell checks the network, the daily limit and the cooldown, then either
 * asks for a reward video that grants one extra chance (kept under luckNumKey) or calls startLuck.
 * A result spins the highlight through whole laps to the won cell, shows an interstitial ad and
 * then the prize dialog, and reloads the draw state.
 */
package com.jallenia.wifi.ui.earn.activity

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.csxx.wifi.R
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.DialogHelper
import unnamed.FragmentLuckyBinding
import unnamed.GoldRateConfig
import unnamed.InterstitialAdListener
import unnamed.KeyValueStore
import unnamed.LoadingHelper
import unnamed.LuckyViewModel
import unnamed.NetworkGuard
import unnamed.RewardAdCallback
import unnamed.SafeRunner
import unnamed.ShardProgressHolder
import unnamed.ToastUtils
import unnamed.UserState
import unnamed.ViewShowHelper
import unnamed.setOnSingleClickListener
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * startIndex and currentIndex are always cell positions 0..7; the spin animation reads both and
 * leaves currentIndex on the winning cell.
 */
class LuckyFragment : BaseFragment<LuckyViewModel, FragmentLuckyBinding>() {
    //起始角标
    private var startIndex = 0
    //角标
    private var currentIndex = 0
    //定时器
    private var timer: Timer? = null
    //定时任务
    private var timerTask: TimerTask? = null
    //属性动画
    private var animator: ValueAnimator? = null
    /**
     * The ninth grid cell (rl_item8) serves as the draw button. It is made unclickable while a
     * draw request or spin is running.
     */
    private lateinit var luckButton: View
    
    /**
     * The button's label shows remaining chances, the cooldown time or a limit message.
     */
    private lateinit var luckNum: TextView

    /**
     * Visible only when another chance needs a reward video or the cooldown has just ended.
     */
    private lateinit var iconLeft: ImageView

    /**
     * Stores 1 after a reward video grants a chance and 0 once the server reports chances again or
     * a draw result arrives.
     */
    private var luckNumKey: String = "luck_num"

    /**
     * Holds the eight prize cells in wheel order, filled by initLuckViews. Index i here matches
     * prizeValues[i] and the result index.
     */
    private var luckViews = ArrayList<View>()

    //奖品与角标对应的值
    private var prizeValues = arrayOf(1000,1,2000,2,3000,5,4000,10)
    //转动次数
    private val roundCount = 3
    //跑马灯内容
    private var marqueeText =  ""

    /**
     * Shard progress is taken from luckData only on its first emission; later changes come through
     * the prize dialog callback.
     */
    private var firstLoad = true

    /**
     * refreshPrizeViews does nothing if luckViews is still empty, so the cells must be collected
     * before it runs.
     */
    override fun initData() {
        startMarquee()

        mViewModel.loadLuckInfo()

        refreshPrizeViews()
    }

    private fun bindLuckButton(){
        luckButton.setOnSingleClickListener {
            if (!NetworkGuard.isConnected()) {
                ToastUtils.show("当前网络不佳~")
                return@setOnSingleClickListener
            }
            val luckInfo = mViewModel.luckData.value
            // The elvis binds tighter than <=, so a missing luckData counts as zero chances and
            // the tap is rejected.
            if (luckInfo?.todayLeftNumber ?: 0 <= 0) {
                //今日次数用完
                ToastUtils.show("今日次数用完")
                return@setOnSingleClickListener
            }
            // A positive timeSlot means the cooldown countdown is still running.
            if (luckInfo?.timeSlot ?: 0 > 0) {
                ToastUtils.show("稍后再来吧~")
                return@setOnSingleClickListener
            }

            val luckNumValue =  KeyValueStore.get(luckNumKey, 0) as Int
            // With no server chances left, a stored luck_num of 1 means a reward video already
            // paid for one draw.
            if (luckInfo?.remainNumber?: 0 <= 0 ) {
                //次数为0，没剩余次数时看激励视频
                if (luckNumValue <= 0) {
                    //展示激励视频，奖励次数在激励视频回调中发放
                    showRewardVideo {
                        KeyValueStore.put(
                            luckNumKey,
                            1
                        )
                        // The reload makes the luckData observer show "剩余1次" from the stored flag.
                        mViewModel.loadLuckInfo()
                    }
                } else {
                    luckButton.isClickable = false
                    // The view model's callback re-enables the button; the spin's end re-enables
                    // it again.
                    mViewModel.startLuck {
                        luckButton?.isClickable = true
                    }
                }

            } else {
                //不广告
                luckButton.isClickable = false
                mViewModel.startLuck {
                    luckButton?.isClickable = true
                }
            }
        }

      mDataBinding.btnExchange.setOnClickListener() {
        showShardShortage(it)
      }
    }

    /**
     * 碎片不足
     */
    private fun showShardShortage(view: View) {
        ToastUtils.show("碎片不足")
    }

    /**
     * 开启跑马灯
     */
    private fun startMarquee(){
        // Each pass takes index = i before incrementing, and the loop runs while index < 20, so 21
        // messages are built. The spacer is skipped only after the last one, when i reaches 21,
        // giving 20 separators.
        var marqueeMsg = StringBuffer()
        var i =0
        do {
            val index = i++
            marqueeMsg.append(buildMarqueeMessage())
            if (i != 21) {
                marqueeMsg.append("       ")//添加点空间
            }
        } while (index < 20)
        marqueeText = marqueeMsg.toString()
        //开启跑马灯
        mDataBinding.tvMarquee.text = marqueeText
    }

    private fun showInterstitialAd(callback: () -> Unit) {
        // The loading overlay stays up until the ad shows, closes or fails to load.
        LoadingHelper.show(requireContext())
        (requireActivity() as BaseActivity<*, *>).loadInterstitialAd(object :
            InterstitialAdListener {
            // 插页广告展示关闭回调
            override fun onInterstitialClosed() {
                LoadingHelper.dismiss()
                // The callback runs on close and on load failure, so the draw flow continues even
                // when no ad can be shown.
                callback()
            }

            // 插页广告加载失败回调
            override fun onInterstitialLoadFail(adError: AdError) {
                LoadingHelper.dismiss()
                callback()
            }
            override fun onInterstitialShow() {
                // 插页广告展示回调
                LoadingHelper.dismiss()
            }
        })
    }

    private fun showRewardVideo(callback: () -> Unit) {
        (requireActivity() as BaseActivity<*, *>).showRewardAd(object : RewardAdCallback {

            override fun onRewardVerify(rewardItem: RewardItem) {
                // The callback is reached only from onRewardVerify, so the extra chance is granted
                // only after the reward is confirmed.
                callback()
            }
        })
    }

    /**
     * 更新进度
     */
    private fun updateProgress(progress: Int?) {
        // Progress is on a 0..100 scale; a null value sets the bar to 0. For example, 37 shows
        // "37/100" with 37 in red.
        mDataBinding.pbShard.max = 100
        mDataBinding.pbShard.setProgress(progress?:0) // 设置当前进度

        mDataBinding.tvShardProgress.text = Html.fromHtml(
            "<font color='#FF5656'>${progress}</font>/100"// 使用HTML设置颜色
        )

        ShardProgressHolder.update(progress?:0)

    }

    //倒计时，结束后刷新次数
    private fun startCountdown(textView:TextView) {
        // When UserState is unavailable, no timer starts and the label only says the chances are
        // used up.
        if (!UserState.isAvailable()){
            luckNum.text = "次数用完"
            return
        }

        // The bean is captured once, and its timeSlot field is decremented in place each tick.
        var luckBean = mViewModel.luckData.value

        // This null check allows at most one countdown at a time; cancelTimers clears both fields
        // so a later call can start a new one.
        if (timer == null && timerTask == null) {
            timer = Timer()
            val task = object : TimerTask() {
                @SuppressLint("SetTextI18n")
                override fun run() {
                    if (context == null) return
                    // The time is formatted on the timer thread before the decrement, so 125 shows
                    // "02:05" and then becomes 124.
                    var timeSlot = if (luckBean==null) 0 else luckBean?.timeSlot!!
                    var minute = (timeSlot / 60).toString()
                    var second = (timeSlot % 60).toString()
                    if (minute.length == 1) {
                        minute = "0$minute"
                    }
                    if (second.length == 1) {
                        second = "0$second"
                    }
                    // Views are only touched on the UI thread, and only while an activity is still
                    // attached.
                    activity?.runOnUiThread {
                        if (luckBean != null) {
                            if (timeSlot > 0) {
                                luckBean?.timeSlot --
                                textView.text = "$minute:$second"
                            } else {
                                iconLeft.visibility = View.VISIBLE
                                if (NetworkGuard.isConnected()) {
                                    // Reloading brings new luckData, which the observer turns back
                                    // into a chance count.
                                    mViewModel.loadLuckInfo()
                                } else {
                                    ToastUtils.show("当前网络不佳~")
                                }
                                cancelTimers()
                            }
                        }
                    }
                }
            }
            timerTask = task
            // Ticks start immediately and repeat every second.
            timer?.schedule(task, 0, 1000)
        }
    }

    /**
     * 更新奖品视图
     */
    private fun refreshPrizeViews() {
        var i = 0;
        while (i <= luckViews.size-1) {

            val index = i++
            val view = luckViews[index]
            val des = view.findViewById<TextView>(R.id.tv_des_item0)
            val icon = view.findViewById<ImageView>(R.id.iv_icon_item0)
            val luck = view.findViewById<ImageView>(R.id.iv_luck)
            // Odd cells are phone-shard prizes and even cells are gold prizes. The raw gold value
            // is passed through GoldRateConfig.compute before display.
            if (index in arrayOf(1, 3, 5, 7)) {
                des.text = "手机碎片X${prizeValues[index]}"
                icon.setImageResource(R.drawable.icon_luck_huawei)
            } else {
                des.text = "金币${GoldRateConfig.compute(prizeValues[index])}"
                icon.setImageResource(R.drawable.icon_luck_gold)
            }

            if (index == currentIndex){
                luck.visibility = View.VISIBLE
            }else{
                luck.visibility = View.GONE
            }

        }
    }

    /**
     * 旋转的属性动画
     * @param callback 动画结束并展示插页广告后的回调
     */
    private fun startSpinAnimation(callback: () -> Unit) {
        // The end value is three laps plus the target, so the spin always moves forward. For
        // example, startIndex 2 and target 5 animate 2..29, and 29 % 8 = 5.
        animator = ValueAnimator.ofInt(startIndex, (roundCount * 8 + currentIndex)).setDuration(2000)
        animator?.addUpdateListener{animation ->
            val angle = animation.getAnimatedValue() as Int

            // currentIndex still holds the previously lit cell here, so only one cell stays
            // highlighted.
            luckViews[currentIndex].findViewById<ImageView>(R.id.iv_luck).visibility = View.GONE

            currentIndex = angle % 8

            luckViews[currentIndex].findViewById<ImageView>(R.id.iv_luck).visibility = View.VISIBLE

        }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // The next spin starts from the cell where this one stopped.
                startIndex = currentIndex
                //动画结束后再弹窗
                showInterstitialAd {
                    callback()
                }
                luckButton?.isClickable = true

            }
        })
        animator?.start()
    }

    /**
     * Both fields are nulled so startCountdown's guard lets a new countdown start.
     */
    private fun cancelTimers() {
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    /**
     * The eight cells are added in rl_item0..rl_item7 order, and that order defines the wheel
     * positions.
     */
    private fun initLuckViews() {
            val root = mDataBinding.viewLottery
            luckViews.clear()
            luckViews.add(root.findViewById<View>(R.id.rl_item0))
            luckViews.add(root.findViewById<View>(R.id.rl_item1))
            luckViews.add(root.findViewById<View>(R.id.rl_item2))
            luckViews.add(root.findViewById<View>(R.id.rl_item3))
            luckViews.add(root.findViewById<View>(R.id.rl_item4))
            luckViews.add(root.findViewById<View>(R.id.rl_item5))
            luckViews.add(root.findViewById<View>(R.id.rl_item6))
            luckViews.add(root.findViewById<View>(R.id.rl_item7))

            luckButton = root.findViewById<View>(R.id.rl_item8)
            luckNum = root.findViewById<TextView>(R.id.tv_des_item8)
            iconLeft = root.findViewById<ImageView>(R.id.iv_icon_left)

            // ViewShowHelper.stopAnimation in onDestroy is paired with this start.
            ViewShowHelper.start(luckButton)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_lucky
    }

    /**
     * 生成中奖消息
     */
    private fun buildMarqueeMessage(): String{

        // The random cell index decides whether the message uses a shard prize or a gold amount
        // from prizeValues.
        var number = Random().nextInt(8)

        return if (number in arrayOf(1, 3, 5, 7)) {
            "恭喜用户"+SafeRunner.randomName()+"集齐手机碎片成功兑换华为P40一台"
        } else {
            "恭喜"+SafeRunner.randomName()+"获得"+prizeValues[number]+"金币"
        }
    }

    override fun initDataObserver() {
        mViewModel.luckData.observe(this, Observer {
            if (firstLoad){
                updateProgress(it?.mobileFragment)
            }
            firstLoad = false
            // The checks run in order: the daily limit first, then remaining chances, then user
            // state, then the cooldown, then the stored video chance.
            if (it.todayLeftNumber <= 0) {
                //今日次数用完
                luckNum.text = "今日次数用完"
                iconLeft.visibility = View.GONE
            } else {
                if (it.remainNumber <= 0) {
                    //次数为0
                    if (UserState.isAvailable()) {
                        if (it.timeSlot > 0) {
                            iconLeft.visibility = View.GONE
                            startCountdown(luckNum)
                        } else {
                            //剩余次数也是0，需要看激励视频
                            val readNum =
                                KeyValueStore.get(luckNumKey, 0) as Int

                            if (readNum > 0) {
                                luckNum.text = "剩余1次"
                                iconLeft.visibility = View.GONE
                            } else {
                                luckNum.text = "获取次数"
                                //看激励视频
                                iconLeft.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        luckNum.text = "次数用完"
                    }

                } else {
                    // Once the server reports chances, any stored video chance is cleared.
                    KeyValueStore.put(
                        luckNumKey,
                        0
                    )
                    luckNum.text = "剩余${it.remainNumber}次"
                    iconLeft.visibility = View.GONE
                }
            }
        })


        mViewModel.luckResult.observe(this, Observer {
            // currentIndex must be set before the spin starts, because the animator's end value is
            // computed from it.
            currentIndex = it.index
            startSpinAnimation {
                DialogHelper.showLuckySuccessDialog(
                    requireActivity(),
                    it
                ){

                    // Progress is updated only after the user dismisses the prize dialog, and only
                    // when shards were won.
                    if (it.mobileFragment > 0)
                        updateProgress(it?.mobileFragment)
                }
            }

            // The stored chance is cleared and the info reloaded right away, without waiting for
            // the spin to end.
            KeyValueStore.put(
                luckNumKey,
                0
            )
            mViewModel.loadLuckInfo()
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止动画
        animator?.apply {
            // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
            // otherwise try to show an ad on a destroyed fragment.
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        ViewShowHelper.stopAnimation(luckButton)

        animator = null
        // The draw countdown's timer thread ends with the fragment.
        cancelTimers()
        LoadingHelper.dismiss();
    }


    override fun initView() {
        initLuckViews()
        bindLuckButton()
    }

    override fun onResume() {
        // The banner ad is requested again on every resume, using this tag.
        super.onResume()
        (requireActivity() as BaseActivity<*, *>).loadAd(
            mDataBinding.adView,
            "LuckyFragment_onResume",
        )

    }

}
