// Stand-in of the app's server: accounts, points, tasks, draws, lotteries, shared WiFi and the rest, in memory.
package com.jallenia.server

import com.jallenia.base.data.bean.GetLuckBean
import com.jallenia.base.data.bean.LoginInfo
import com.jallenia.base.data.bean.LotteryData
import com.jallenia.base.data.bean.LuckInfoBean
import com.jallenia.base.data.bean.MessageBean
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.bean.ReceiveIncreaseGoldData
import com.jallenia.base.data.bean.SharedWifiBean
import com.jallenia.base.data.bean.TaskCenterData
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

private class Fail(message: String) : Exception(message)

private class DailyTask(val type: Int, val title: String, val desc: String, val point: Int, val total: Int)

private class SharedWifi(val mac: String, val name: String, val password: String, val lon: Double, val lat: Double)

private class Account(val id: String) {
    var mobile = ""
    var wechatId = ""
    var nickname = ""
    var point = 0
    var newUserReceived = false
    var mobileRewarded = false
    var wechatRewarded = false
    var lastSignDay: LocalDate? = null
    var streak = 0
    var signSecret = ""
    var signDoubled = false
    val secrets = HashMap<String, Int>()
    var day: LocalDate = LocalDate.now()
    var todayPoint = 0
    var randomCount = 0
    var increaseCount = 0
    val taskDone = HashMap<Int, Int>()
    val connectedMacs = HashSet<String>()
    var luckUsed = 0
    var luckFree = FREE_DRAWS
    var luckWaitUntil = 0L
    var fragments = 0
    val lotteries = HashMap<String, Int>()
    val messages = ArrayList<MessageBean>()
}

private const val DAY_MS = 24 * 3600 * 1000L
private const val FREE_DRAWS = 3
private const val DAILY_DRAWS = 20
private const val DRAW_WAIT_MS = 60_000L
private const val RANDOM_LIMIT = 10
private const val WITHDRAW_MIN = 3000
private const val INCREASE_LIMIT = 5
private val SIGN_REWARDS = intArrayOf(100, 200, 300, 400, 500, 600, 1000)
private val PRIZES = intArrayOf(1000, 1, 2000, 2, 3000, 5, 4000, 10)
private val PRIZE_WEIGHTS = intArrayOf(30, 20, 15, 15, 8, 8, 2, 2)
private val DAILY_TASKS = listOf(
    DailyTask(1, "看视频领金币", "观看完整视频即可领取", 300, 10),
    DailyTask(2, "参与福利抽奖", "参与一次抽奖即可领取", 500, 1),
    DailyTask(3, "浏览红包页面", "浏览页面即可领取", 200, 3),
    DailyTask(4, "连接WiFi", "每连接一个新WiFi可领取", 1000, 3),
)
private val LOTTERY_PRIZES = listOf("华为P40手机" to "4188", "无线蓝牙耳机" to "199", "20000毫安充电宝" to "99", "50元话费" to "50")

/** All server rules; [handle] answers one call with the envelope {code, msg, data}, or null for an unknown path. */
internal class ServerState {
    private val random = Random()
    /** This server's own address, for the pages it serves. */
    var baseUrl = ""
    private val started = System.currentTimeMillis()
    private val accounts = ArrayList<Account>()
    private val tokens = HashMap<String, Account>()
    private val guests = HashMap<String, Account>()
    private val smsCodes = HashMap<String, String>()
    private val shared = LinkedHashMap<String, SharedWifi>()
    private val reports = ArrayList<Map<String, String>>()
    private val feedback = ArrayList<Map<String, String>>()
    private val tracking = ArrayList<Map<String, String>>()

    private inner class Call(val params: Map<String, String>, val token: String, val uuid: String) {
        /** The logged-in account, or the guest account of this device. */
        val user: Account by lazy { (tokens[token] ?: guests.getOrPut(uuid) { newAccount() }).today() }

        fun str(key: String) = params[key].orEmpty().trim()
        fun int(key: String) = str(key).toIntOrNull() ?: throw Fail("参数错误：$key")
        fun double(key: String) = str(key).toDoubleOrNull() ?: throw Fail("参数错误：$key")
    }

    private val routes: Map<String, Call.() -> Any> = mapOf(
        "api/wifi/nearby" to { nearbyWifi(double("lon"), double("lat")) },
        "api/wifi/report" to { reportWifi(this) },
        "api/wifi/share" to { shareWifi(this) },
        "api/wifi/unshare" to { unshareWifi(str("wifiMac"), str("wifiName"), str("wifiPassword")) },
        "api/point/info" to { PointInfoBean(user.point, money(user.point)) },
        "api/point/withdraw" to { withdraw(user, str("money")) },
        "api/point/random" to { randomGold(user, int("point")) },
        "api/point/increase" to { increaseGold(user, int("point")) },
        "api/point/newUser" to { newUserPackage(user) },
        "api/point/double" to { doubleReward(user, str("doublePointSecret"), signOnly = false) },
        "api/point/connectWifi" to { connectWifi(user, str("wifiMac")) },
        "api/sign/do" to { sign(user) },
        "api/sign/double" to { doubleReward(user, str("doublePointSecret"), signOnly = true) },
        "api/task/center" to { taskCenter(user) },
        "api/task/bindMobile" to { bindReward(user, mobile = true) },
        "api/task/bindWechat" to { bindReward(user, mobile = false) },
        "api/task/daily" to { dailyTask(user, int("dailyType")) },
        "api/luck/info" to { luckInfo(user) },
        "api/luck/draw" to { luckDraw(user) },
        "api/lottery/list" to { LotteryData(ArrayList(lotteryItems(user))) },
        "api/lottery/join" to { joinLottery(user, str("id")) },
        "api/user/sendCode" to { sendCode(str("mobile")) },
        "api/user/bindMobile" to { bindMobile(this) },
        "api/user/loginByToken" to { attach(this, mobile = phoneForToken(str("token"))) },
        "api/user/loginByWechat" to { loginByWechat(this) },
        "api/user/logout" to { mapOf("customerId" to (tokens.remove(token) ?: throw Fail("未登录")).id) },
        "api/message/list" to { user.messages.reversed() },
        "api/feedback/submit" to { submitFeedback(this) },
        "api/tracking/report" to { tracking.add(params + ("time" to now().toString())); mapOf("count" to tracking.size) },
    )

    @Synchronized
    fun handle(path: String, params: Map<String, String>, token: String, uuid: String): Map<String, Any?>? {
        val route = routes[path] ?: return null
        return try {
            mapOf("code" to 0, "msg" to "ok", "data" to Call(params, token, uuid).route())
        } catch (e: Fail) {
            mapOf("code" to 1, "msg" to e.message, "data" to null)
        }
    }

    @Synchronized
    fun smsCode(mobile: String): String? = smsCodes[mobile]

    /** The tracking reports received, oldest first. */
    @Synchronized
    fun tracking(): List<Map<String, String>> = ArrayList(tracking)

    private fun now() = System.currentTimeMillis()

    private fun money(point: Int) = String.format(Locale.US, "%.2f", point / 10000.0)

    private fun newAccount() = Account("${10001 + accounts.size}").also {
        accounts.add(it)
        message(it, "欢迎使用", "您的账号已创建，连接WiFi、签到和完成任务都可以赚金币。")
    }

    private fun message(user: Account, title: String, text: String) {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        user.messages.add(MessageBean("${user.id}-${user.messages.size + 1}", title, text, date))
    }

    /** Starts a new day's counters the first time an account is used on that day. */
    private fun Account.today(): Account {
        val date = LocalDate.now()
        if (day != date) {
            day = date
            todayPoint = 0
            randomCount = 0
            increaseCount = 0
            taskDone.clear()
            connectedMacs.clear()
            luckUsed = 0
            luckFree = FREE_DRAWS
            luckWaitUntil = 0
        }
        return this
    }

    /** Adds [points]; a doubleable grant carries a one-time secret that grants the same again. */
    private fun grant(user: Account, points: Int, doubleable: Boolean = true): ReceiveGoldData {
        user.point += points
        user.todayPoint += points
        val secret = if (doubleable) UUID.randomUUID().toString().also { user.secrets[it] = points } else ""
        return ReceiveGoldData(user.point, money(user.point), points, secret, if (doubleable) 1 else 0)
    }

    private fun doubleReward(user: Account, secret: String, signOnly: Boolean): ReceiveGoldData {
        val isSign = secret.isNotEmpty() && secret == user.signSecret && user.lastSignDay == user.day
        if (signOnly && !isSign) throw Fail("今日签到奖励已翻倍")
        val points = user.secrets.remove(secret) ?: throw Fail("奖励已翻倍或已失效")
        if (isSign) user.signDoubled = true
        return grant(user, points, doubleable = false)
    }

    /** Pays out [money] yuan (at least the app's limit) from the balance. */
    private fun withdraw(user: Account, money: String): PointInfoBean {
        val points = ((money.toDoubleOrNull() ?: 0.0) * 10000).roundToInt()
        if (points < WITHDRAW_MIN || user.point < points) throw Fail("满${money}元可提现，金币不足")
        user.point -= points
        message(user, "提现成功", "已提现${money}元，扣除${points}金币。")
        return PointInfoBean(user.point, money(user.point))
    }

    private fun randomGold(user: Account, points: Int): ReceiveGoldData {
        if (points !in 1..2000) throw Fail("金币数量有误")
        if (user.randomCount >= RANDOM_LIMIT) throw Fail("今日随机金币已领完")
        user.randomCount++
        return grant(user, points)
    }

    private fun increaseGold(user: Account, points: Int): ReceiveIncreaseGoldData {
        if (points !in 1..6000) throw Fail("金币数量有误")
        if (user.increaseCount >= INCREASE_LIMIT) throw Fail("今日增长金币已达上限")
        user.increaseCount++
        return ReceiveIncreaseGoldData(grant(user, points), if (user.increaseCount >= INCREASE_LIMIT) 1 else 0)
    }

    private fun newUserPackage(user: Account): ReceiveGoldData {
        if (user.newUserReceived) throw Fail("新人礼包已领取")
        user.newUserReceived = true
        message(user, "新人礼包", "新人礼包已到账，共3000金币。")
        return grant(user, 3000)
    }

    private fun connectWifi(user: Account, mac: String): ReceiveGoldData {
        if (mac.isEmpty()) throw Fail("参数错误：wifiMac")
        if (!user.connectedMacs.add(mac)) throw Fail("今日已领取该WiFi的连接奖励")
        user.taskDone[4] = (user.taskDone[4] ?: 0) + 1
        return grant(user, 1000)
    }

    private fun sign(user: Account): ReceiveGoldData {
        if (user.lastSignDay == user.day) throw Fail("今日已签到")
        user.streak = if (user.lastSignDay == user.day.minusDays(1)) user.streak + 1 else 1
        user.lastSignDay = user.day
        user.signDoubled = false
        val points = SIGN_REWARDS[(user.streak - 1) % SIGN_REWARDS.size]
        message(user, "签到成功", "已连续签到${user.streak}天，获得${points}金币。")
        return grant(user, points).also { user.signSecret = it.doublePointSecret }
    }

    private fun taskCenter(user: Account): TaskCenterData {
        val signedToday = user.lastSignDay == user.day
        val streak = if (signedToday || user.lastSignDay == user.day.minusDays(1)) user.streak else 0
        val newbie = arrayListOf(
            TaskCenterData.NewbieTask(1, 2000, bindState(user.mobile, user.mobileRewarded)),
            TaskCenterData.NewbieTask(2, 2000, bindState(user.wechatId, user.wechatRewarded)),
        )
        val daily = DAILY_TASKS.mapTo(ArrayList()) {
            TaskCenterData.PointDailyTask(it.type, it.title, it.desc, "", it.point, minOf(user.taskDone[it.type] ?: 0, it.total), it.total,
                if (it.type == 3) "${baseUrl}page/redpacket" else "")
        }
        return TaskCenterData(
            user.point, money(user.point), streak, if (signedToday) 1 else 0, user.todayPoint,
            if (signedToday && !user.signDoubled) user.signSecret else "",
            if (signedToday && user.signDoubled) 1 else 0, newbie, daily
        )
    }

    private fun bindState(bound: String, rewarded: Boolean) = if (rewarded) -1 else if (bound.isNotEmpty()) 1 else 0

    private fun bindReward(user: Account, mobile: Boolean): ReceiveGoldData {
        if ((if (mobile) user.mobile else user.wechatId).isEmpty()) throw Fail(if (mobile) "请先绑定手机号" else "请先绑定微信")
        if (if (mobile) user.mobileRewarded else user.wechatRewarded) throw Fail("奖励已领取")
        if (mobile) user.mobileRewarded = true else user.wechatRewarded = true
        return grant(user, 2000)
    }

    private fun dailyTask(user: Account, type: Int): ReceiveGoldData {
        val task = DAILY_TASKS.firstOrNull { it.type == type && (type == 1 || type == 3) } ?: throw Fail("该任务不能直接领取")
        val done = user.taskDone[type] ?: 0
        if (done >= task.total) throw Fail("今日任务已完成")
        user.taskDone[type] = done + 1
        return grant(user, task.point)
    }

    private fun luckInfo(user: Account) = LuckInfoBean(
        DAILY_DRAWS - user.luckUsed, user.luckFree, ((user.luckWaitUntil - now()).coerceAtLeast(0) / 1000).toInt(), user.fragments
    )

    /** Free draws first; after them each draw (unlocked by a video in the app) starts a wait. */
    private fun luckDraw(user: Account): GetLuckBean {
        if (user.luckUsed >= DAILY_DRAWS) throw Fail("今日次数用完")
        if (user.luckFree == 0 && now() < user.luckWaitUntil) throw Fail("稍后再来吧~")
        user.luckUsed++
        if (user.luckFree > 0) user.luckFree--
        if (user.luckFree == 0) user.luckWaitUntil = now() + DRAW_WAIT_MS
        var roll = random.nextInt(PRIZE_WEIGHTS.sum())
        val index = PRIZE_WEIGHTS.indices.first { roll -= PRIZE_WEIGHTS[it]; roll < 0 }
        val fragments = if (index % 2 == 1) minOf(PRIZES[index], 100 - user.fragments) else 0
        user.fragments += fragments
        val points = if (index % 2 == 0) grant(user, PRIZES[index], doubleable = false).receivePoint else 0
        return GetLuckBean(index, points, fragments, user.fragments, user.point, money(user.point))
    }

    /** Each prize runs one phase a day: the open phase and the one drawn before it. */
    private fun lotteryItems(user: Account): List<LotteryData.LotteryItem> {
        val phase = ((now() - started) / DAY_MS).toInt()
        return LOTTERY_PRIZES.flatMapIndexed { i, (title, price) ->
            listOf(phase, phase - 1).filter { it >= 0 }.map { k ->
                val id = "${i + 1}-${k + 1}"
                val time = started + (k + 1) * DAY_MS + i * 3600_000L
                val joined = user.lotteries[id] ?: 0
                val type = if (now() < time) 0 else if (now() < time + 600_000L) 1 else 2
                LotteryData.LotteryItem(
                    id, "", title, price, i + 1, SimpleDateFormat("MM-dd HH:mm开奖", Locale.CHINA).format(Date(time)),
                    k + 1, time, type, if (type == 2 && joined == 1) 2 else joined
                )
            }
        }
    }

    private fun joinLottery(user: Account, id: String): ReceiveGoldData {
        val item = lotteryItems(user).firstOrNull { it.id == id } ?: throw Fail("抽奖不存在")
        if (item.type != 0) throw Fail("本期抽奖已结束")
        if (item.joined != 0) throw Fail("已参与本期抽奖")
        user.lotteries[id] = 1
        val firstToday = (user.taskDone[2] ?: 0) == 0
        user.taskDone[2] = (user.taskDone[2] ?: 0) + 1
        message(user, "参与抽奖成功", "已参与第${item.phaseNumber}期${item.lotteryTitle}抽奖，${item.lotteryTimeDesc}。")
        // The first lottery of the day completes daily task 2 and pays its reward.
        return grant(user, if (firstToday) DAILY_TASKS.first { it.type == 2 }.point else 100)
    }

    private fun sendCode(mobile: String): Any {
        if (!mobile.matches(Regex("1\\d{10}"))) throw Fail("手机号格式不正确")
        smsCodes[mobile] = (100000 + random.nextInt(900000)).toString()
        return mapOf("mobile" to mobile)
    }

    private fun bindMobile(call: Call): LoginInfo {
        val mobile = call.str("mobile")
        if (smsCodes[mobile].let { it == null || it != call.str("code") }) throw Fail("验证码错误")
        smsCodes.remove(mobile)
        return attach(call, mobile = mobile)
    }

    /** One-click login: the carrier resolves its token to a phone number; here any token stands for one. */
    private fun phoneForToken(token: String): String {
        // Unlike the carrier gateway, which resolves each single-use token to the real number of
        // the phone's SIM, this stub hashes the token text itself, so a fresh token from the same
        // phone gives a different number; the result is always "13" plus nine digits, because the
        // absolute hash (taken as a Long) modulo 1,000,000,000 is zero-padded to nine places.
        if (token.isEmpty()) throw Fail("一键登录失败")
        return "13" + (abs(token.hashCode().toLong()) % 1_000_000_000L).toString().padStart(9, '0')
    }

    private fun loginByWechat(call: Call): LoginInfo {
        val code = call.str("code")
        // WeChat exchanges a one-time login code for the user's openid, which stays the same
        // across logins; this stub builds the id from the code itself ("wx_" + code), so a new
        // code for the same user matches no owner in attach and, when nobody is logged in, creates
        // a new account.
        if (code.isEmpty()) throw Fail("微信授权失败")
        return attach(call, wechatId = "wx_$code")
    }

    /** Binds the identity to the logged-in account, or logs in to (or creates) the account that has it. */
    private fun attach(call: Call, mobile: String = "", wechatId: String = ""): LoginInfo {
        val current = tokens[call.token]
        val owner = accounts.firstOrNull { if (mobile.isNotEmpty()) it.mobile == mobile else it.wechatId == wechatId }
        if (current != null && owner != null && owner !== current) throw Fail("该账号已绑定其他用户")
        val user = current ?: owner ?: newAccount()
        if (mobile.isNotEmpty()) {
            user.mobile = mobile
            if (user.nickname.isEmpty()) user.nickname = mobile.take(3) + "****" + mobile.takeLast(4)
        } else {
            user.wechatId = wechatId
            if (user.nickname.isEmpty() || user.nickname.contains("****")) user.nickname = "微信用户" + user.id.takeLast(4)
        }
        val token = if (current != null) call.token else UUID.randomUUID().toString().also { tokens[it] = user }
        return LoginInfo(token, user.id, user.nickname, "", user.mobile, user.wechatId.isNotEmpty(), user.point, money(user.point))
    }

    private fun nearbyWifi(lon: Double, lat: Double) =
        shared.values.filter { distanceKm(lon, lat, it.lon, it.lat) <= 5.0 }.map { SharedWifiBean(it.mac, it.password) }

    private fun distanceKm(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Double {
        val rad = Math.PI / 180
        val h = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lon2 - lon1) * rad / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(h))
    }

    private fun reportWifi(call: Call): Any {
        val name = call.str("wifiName")
        if (name.isEmpty()) throw Fail("参数错误：wifiName")
        reports.add(mapOf("wifiName" to name, "lon" to call.str("lon"), "lat" to call.str("lat"), "customerId" to call.user.id))
        return mapOf("reportCount" to reports.count { it["wifiName"] == name })
    }

    private fun shareWifi(call: Call): Any {
        val mac = call.str("wifiMac")
        if (mac.isEmpty() || call.str("wifiName").isEmpty()) throw Fail("WiFi信息不完整")
        shared[mac] = SharedWifi(mac, call.str("wifiName"), call.str("password"), call.double("lon"), call.double("lat"))
        return mapOf("wifiMac" to mac)
    }

    private fun unshareWifi(mac: String, name: String, password: String): Any {
        val wifi = shared[mac]
        if (wifi == null || wifi.name != name || wifi.password != password) throw Fail("输入信息有误")
        shared.remove(mac)
        return mapOf("wifiMac" to mac)
    }

    private fun submitFeedback(call: Call): Any {
        if (call.str("content").isEmpty()) throw Fail("请填写反馈内容")
        feedback.add(mapOf("content" to call.str("content"), "phone" to call.str("phone"), "customerId" to call.user.id))
        message(call.user, "反馈已收到", "感谢您的反馈，我们会尽快处理。")
        return mapOf("feedbackId" to feedback.size)
    }
}
