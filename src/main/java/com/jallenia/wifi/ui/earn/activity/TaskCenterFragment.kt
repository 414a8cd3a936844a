/*
 * Shows a task center with a points balance, a seven-day sign-in strip, a daily task list and a
 * newbie task list, and pays out points for them. loadData asks the view model for data, and the
 * two LiveData observers set up in observeViewModel feed the results to onPointInfoChanged and
 * onTaskCenterLoaded, which rebuild the views. Each rewarded action goes through showRewardAd,
 * whose callback runs only after RewardAdListener reports a verified reward. Each payout is shown
 * by showReceiveGold, which can offer a further ad to double the points. EventBus handlers edit
 * the cached taskCenterData in place and assign it back so the observer redraws, and
 * webTaskPending, pendingWebTask and webUrl link a type-3 task click to its completion in
 * onResume.
 */
package com.jallenia.wifi.ui.earn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.bean.TaskCenterData
import com.csxx.wifi.R
import com.jallenia.wifi.config.AppConfig
import com.jallenia.wifi.ui.earn.adapter.TaskCenterAdapter
import com.jallenia.wifi.ui.earn.adapter.NewbieTaskAdapter
import com.jallenia.wifi.ui.login.activity.LoginMobileActivity
import com.jallenia.wifi.ui.login.activity.LoginWechatActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.WebViewActivity
import com.jallenia.wifi.view.MyRecyclerView
import com.google.gson.Gson

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

import unnamed.AdShowRecord
import unnamed.AuditState
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.DateUtil
import unnamed.DialogHelper
import unnamed.EventReporter
import unnamed.FragmentTaskCenterBinding
import unnamed.GoldUpdatedEvent
import unnamed.KeyValueStore
import unnamed.LinkWifiEvent
import unnamed.LoginEvent
import unnamed.BaseAdapter
import unnamed.RewardAdCallback
import unnamed.RewardVideoTaskEvent
import unnamed.SignInEvent
import unnamed.SignViewHelper
import unnamed.TaskCenterViewModel
import unnamed.UserInfoHolder
import unnamed.UserSession
import unnamed.UserState

class TaskCenterFragment : BaseFragment<TaskCenterViewModel, FragmentTaskCenterBinding>() {
    /**
     * Set to true when an account-type-1 payout dialog closes without doubling, and cleared when
     * onResume sees a new day.
     */
    private var needsRefresh: Boolean = false
    /**
     * Task completed in onResume after a type-3 web visit. A click sets it, and so does each load,
     * which stores the last type-3 task in the list.
     */
    private var pendingWebTask: TaskCenterData.PointDailyTask? = null

    /**
     * Order matters: list index 0 to 6 is sign-in day 1 to 7, and onSignDayClicked compares that
     * index with today's slot.
     */
    private val signDayViews = ArrayList<View>()
    /**
     * URL of the last type-3 task seen in loaded data. While it is empty, clicking a type-3 task
     * still sets the pending flag but opens no page.
     */
    private var webUrl = ""
    private var webTaskPending = false
    /**
     * Replaced on each load with the same list the daily adapter shows, so onRewardVideoTaskEvent
     * searches the tasks on screen.
     */
    private var dailyTasks = ArrayList<TaskCenterData.PointDailyTask>()

    private val gson: Gson by lazy { Gson() }

    companion object {
        fun newInstance() = TaskCenterFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_task_center

    override fun isStatusBarTransparent(): Boolean = true

    override fun initViews() {
        // Clearing first keeps the list at seven views if initViews runs again, so indexes still
        // match days.
        signDayViews.clear()
        with(signDayViews) {
            add(mDataBinding.signDay1)
            add(mDataBinding.signDay2)
            add(mDataBinding.signDay3)
            add(mDataBinding.signDay4)
            add(mDataBinding.signDay5)
            add(mDataBinding.signDay6)
            add(mDataBinding.signDay7)
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mDataBinding.btnWithdraw.setOnClickListener {
            startActivity(Intent(requireActivity(), WithDrawActivity::class.java))
        }
        signDayViews.forEachIndexed { index, view ->
            view.setOnClickListener {
                onSignDayClicked(index)
            }
        }
        mDataBinding.btnWelfare.setOnClickListener {
            startActivity(Intent(requireContext(), WelfareActivity::class.java))
        }
        mDataBinding.btnIdiom.setOnClickListener {
            startActivity(Intent(requireContext(), IdiomActivity::class.java))
        }
        mDataBinding.btnLucky.setOnClickListener {
            startActivity(Intent(requireContext(), LuckyActivity::class.java))
        }
        mDataBinding.btnRemoveRed.setOnClickListener {
            startActivity(Intent(requireContext(), RemoveRedActivity::class.java))
        }
    }

    /**
     * Both requests report back only through the observers registered in observeViewModel.
     */
    override fun loadData() {
        viewModel.getEarnPointInfo(view)
        viewModel.getPointInfo()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the balance from UserInfoHolder before any new data arrives.
        updatePointDisplay()
        // Back from the page a type-3 task opened: the visit completes the task, and the reload
        // shows the server's new count.
        if (webTaskPending) {
            webTaskPending = false
            pendingWebTask?.let { task ->
                viewModel.completeDayTask(task) { receiveGoldData ->
                    showReceiveGold(receiveGoldData)
                    loadData()
                }
            }
        }
        // While auditing, the date check, the interstitial and the banner ad are skipped, but the
        // type-3 completion above still runs.
        if (AuditState.isAuditing()) {
            return
        }

        // A new day resets the ad record and reloads the task data
        if ((activity as MainActivity).getLastTaskDate() != DateUtil.today()) {
            AdShowRecord.reset()
            needsRefresh = false
            loadData()
        } else {
            checkLoginState()
        }

        (activity as MainActivity).setLastTaskDate(DateUtil.today())
        (requireActivity() as BaseActivity<*, *>).loadAd(mDataBinding.adView, "TaskCenterFragment_onResume")
    }

    private fun onSignDayClicked(dayIndex: Int) {
        // While a double sign is offered, any day click signs through doSign, whatever its index.
        if (viewModel.canDoubleSign.value == true) {
            viewModel.doSign { receiveGoldData ->
                showReceiveGold(receiveGoldData)
                viewModel.canDoubleSign.value = false
            }
            return
        }
        val continuityDays = viewModel.taskCenterData.value?.continuityDays ?: 1
        // Maps the streak to a strip slot: continuityDays 3 gives index 2, 9 is capped to 6, and 0
        // gives -1, which is raised to 0.
        val todayIndex = (if (continuityDays - 1 >= 7) 6 else continuityDays - 1).coerceAtLeast(0)
        if (dayIndex != todayIndex) return
        if (!UserState.isAdEnabled()) return
        // A value of 1 means today's sign-in was already doubled, so the click does nothing.
        if (viewModel.taskCenterData.value?.doubleSigned == 1) return

        showRewardAd {
            viewModel.taskCenterData.value?.let { taskData ->
                viewModel.receiveDoubleSignPoint(taskData.doubleSignedSecret) { receiveData ->
                    KeyValueStore.put("last_sign_in_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GoldUpdatedEvent())
                    taskData.doubleSigned = 1
                    showReceiveGold(receiveData)
                }
            }
        }
    }

    /**
     * The callback runs only from onRewardVerify, so an ad without a verified reward grants
     * nothing.
     */
    private fun showRewardAd(successCallback: () -> Unit) {
        (requireActivity() as MainActivity).showRewardAd(RewardAdListener(successCallback))
    }

    private fun setupDailyTasks(tasks: ArrayList<TaskCenterData.PointDailyTask>) {
        // A new adapter is built on every load, and only taps on tv_task_button reach
        // onDailyTaskClicked.
        val adapter = TaskCenterAdapter(R.layout.item_earn_task, tasks).apply {
            addChildClickViewIds(R.id.tv_task_button)
            setOnItemChildClickListener { taskAdapter, view, position ->
                onDailyTaskClicked(taskAdapter, view, position)
            }
        }

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        mDataBinding.includeDailyTask.findViewById<MyRecyclerView>(R.id.my_recyclerview).run {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    /**
     * Type 1 plays a reward ad and then completes the task, type 2 opens the welfare screen, type
     * 3 opens webUrl and completes the task on return, and type 4 switches to main tab 0. Once
     * completeNumber reaches total, only type 2 still responds.
     */
    private fun onDailyTaskClicked(adapter: BaseAdapter<*, *>, view: View, position: Int) {
        val task = adapter.data[position] as TaskCenterData.PointDailyTask
        if (task.completeNumber < task.total) {
            when (task.type) {
                1 -> {
                    showRewardAd {
                        EventReporter.reportEvent(activity, "video_receive")
                        viewModel.completeDayTask(task) { receiveGoldData ->
                            showReceiveGold(receiveGoldData)
                        }
                    }
                }
                2 -> {
                    startActivity(Intent(requireActivity(), WelfareActivity::class.java))
                }
                3 -> {
                    // The flag is set before the page opens, so the onResume that follows the
                    // return completes pendingWebTask.
                    webTaskPending = true
                    pendingWebTask = task
                    if (webUrl != "") {
                        Intent(activity, WebViewActivity::class.java).let { intent ->
                            intent.putExtra("url", webUrl)
                            activity?.startActivity(intent)
                        }
                    }
                }
                4 -> {
                    (requireActivity() as MainActivity).selectTab(0)
                }
            }
        } else if (task.type == 2) {
            startActivity(Intent(requireActivity(), WelfareActivity::class.java))
        }
    }

    private fun showReceiveGold(receiveGoldData: ReceiveGoldData) {
        // Shared by both lambdas: the double button sets it, and the close handler reads it to
        // skip the interstitial.
        var isDoubled = false

        // The doubled result is shown through this same method, so its dialog can offer doubling
        // again with its own doublePointSecret.
        DialogHelper.showGetGoldDialog(
            requireActivity(),
            receiveGoldData,
            { dialog ->
                showRewardAd {
                    if (receiveGoldData.accountType == 1) {
                        // This is set before dismiss, so a close callback that dismiss triggers
                        // already sees the payout as doubled.
                        isDoubled = true
                    }
                    dialog.dismiss()
                    viewModel.doublePoint(receiveGoldData.doublePointSecret) { doubledData ->
                        if (doubledData.accountType == 1) {
                            // A doubled account-type-1 payout also marks today's double sign as
                            // done locally.
                            viewModel.taskCenterData.value?.doubleSigned = 1
                        }
                        showReceiveGold(doubledData)
                    }
                }
            },
            {
                // An account-type-1 payout closed without doubling shows an interstitial instead.
                if (receiveGoldData.accountType == 1 && !isDoubled) {
                    needsRefresh = true
                    (requireActivity() as MainActivity).showInterstitialAd(false)
                }
            }
        )
    }

    private fun setupNewbieTasks(newbieTasks: ArrayList<TaskCenterData.NewbieTask>) {
        mDataBinding.includeNewbieTask.findViewById<TextView>(R.id.tv_task_des).text = "福利任务"

        // Tasks with isComplete of -1 are dropped. If none are left, including when the list is
        // empty, the whole section is hidden.
        val validTasks = ArrayList<TaskCenterData.NewbieTask>()
        for (task in newbieTasks) {
            if (task.isComplete != -1) {
                validTasks.add(task)
            }
        }

        if (validTasks.isEmpty()) {
            mDataBinding.includeNewbieTask.visibility = View.GONE
            return
        }

        mDataBinding.includeNewbieTask.visibility = View.VISIBLE
        val adapter = NewbieTaskAdapter(R.layout.item_earn_task, validTasks).apply {
            setOnTaskClickListener(object : NewbieTaskAdapter.NewbieTaskClickListener {
                override fun onTaskClick(task: TaskCenterData.NewbieTask) {
                    when (task.type) {
                        // Type 1 is phone binding and type 2 is WeChat binding: an account that is
                        // already bound claims the points, otherwise the matching login screen
                        // opens. Other types do nothing.
                        1 -> {
                            if (UserSession.isPhoneBound()) {
                                EventReporter.reportEvent(activity, "mobile_bind_receive")
                                viewModel.receiveBindMobilePoint { receiveData ->
                                    showReceiveGold(receiveData)
                                }
                            } else {
                                startActivity(Intent(requireActivity(), LoginMobileActivity::class.java))
                            }
                        }
                        2 -> {
                            if (UserSession.isWechatBound()) {
                                EventReporter.reportEvent(activity, "wechat_receive")
                                viewModel.receiveBindWechatPoint { receiveData ->
                                    showReceiveGold(receiveData)
                                }
                            } else {
                                startActivity(Intent(requireActivity(), LoginWechatActivity::class.java))
                            }
                        }
                    }
                }
            })
        }

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        mDataBinding.includeNewbieTask.findViewById<MyRecyclerView>(R.id.my_recyclerview).run {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    override fun observeViewModel() {
        viewModel.pointInfo.observe(this) { pointInfoBean ->
            onPointInfoChanged(pointInfoBean)
        }

        viewModel.taskCenterData.observe(this) { taskCenterData ->
            onTaskCenterLoaded(taskCenterData)
        }
    }

    private fun checkLoginState() {
        val mainActivity = activity as MainActivity?
        if (AdShowRecord.hasShown()) {
            if (AdShowRecord.canShowAgain() && mainActivity != null) {
                mainActivity.showInterstitialAd()
            }
        } else {
            mainActivity?.showInterstitialAd(false, onComplete = { AdShowRecord.markShown() })
        }
    }

    private fun onPointInfoChanged(pointInfoBean: PointInfoBean?) {
        // Caches the bean as JSON, and Gson writes a null bean as the text null.
        KeyValueStore.put("point_info_data", gson.toJson(pointInfoBean))
        // The display reads UserInfoHolder, not the bean passed in.
        updatePointDisplay()
    }

    private fun onTaskCenterLoaded(taskCenterData: TaskCenterData) {
        UserInfoHolder.signDays = taskCenterData.continuityDays

        // A balance of zero or less triggers a point-info fetch, whose observer redraws later.
        // Otherwise the balance is shown now and copied to AppConfig.
        if (UserInfoHolder.userInfo.point <= 0) {
            viewModel.getPointInfo()
        } else {
            updatePointDisplay()
            AppConfig.getInstance().point = UserInfoHolder.userInfo.point
        }

        mDataBinding.tvContinuityDays.text = taskCenterData.continuityDays.toString()
        SignViewHelper.updateSignDays(signDayViews, taskCenterData)

        // If several type-3 tasks exist, the last one wins both fields, and this replaces any task
        // set by an earlier click.
        taskCenterData.pointDailyTaskList.forEach { task ->
            if (task.type == 3) {
                pendingWebTask = task
                webUrl = task.url
            }
        }

        // The same list object backs the adapter, so in-place edits by event handlers change the
        // tasks it shows.
        dailyTasks = taskCenterData.pointDailyTaskList
        setupDailyTasks(taskCenterData.pointDailyTaskList)
        setupNewbieTasks(taskCenterData.newbieTaskList)
    }

    private fun updatePointDisplay() {
        val pointInfo = UserInfoHolder.userInfo
        mDataBinding.tvPoint.text = pointInfo.point.toString()
        mDataBinding.tvMoney.text = "≈ ${pointInfo.money}元"
    }

    override fun onTabSelected() {
        (requireActivity() as MainActivity).updateTabSelection(1)
    }

    // Runs the callback once the reward of the video ad is verified
    private class RewardAdListener(private val successCallback: () -> Unit) : RewardAdCallback {
        override fun onRewardVerify(rewardItem: RewardItem) {
            successCallback.invoke()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardVideoTaskEvent(event: RewardVideoTaskEvent) {
        // The return inside run leaves the whole function, so only the first type-1 task gets an
        // ad, whatever its completion count.
        run {
            for (task in dailyTasks) {
                if (task.type == 1) {
                    showRewardAd {
                        viewModel.completeDayTask(task) { receiveGoldData ->
                            showReceiveGold(receiveGoldData)
                        }
                    }
                    return
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveLinkWifiEvent(event: LinkWifiEvent) {
        viewModel.taskCenterData.value?.let { taskData ->
            taskData.pointDailyTaskList.forEach { task ->
                if (task.type == 4) {
                    // Counts a Wi-Fi connection locally for every type-4 task. Assigning the value
                    // back makes onTaskCenterLoaded rebuild both lists.
                    task.completeNumber++
                }
            }
            viewModel.taskCenterData.value = taskData
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signSuccessEvent(event: SignInEvent) {
        // Signing closes the double-sign offer and adds one to the streak. For example, 3 becomes
        // 4, which moves today's slot from index 2 to 3.
        viewModel.canDoubleSign.value = false
        viewModel.taskCenterData.value?.let { taskData ->
            taskData.continuityDays++
            taskData.signed = 1
            viewModel.taskCenterData.value = taskData
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doubleSignSuccessEvent(event: GoldUpdatedEvent) {
        viewModel.taskCenterData.value?.let { taskData ->
            taskData.doubleSigned = 1
            viewModel.taskCenterData.value = taskData
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginEvent) {
        // Reloads both requests, so tasks and balance reflect the newly logged-in account.
        loadData()
    }
}
