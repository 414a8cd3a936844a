package com.jallenia.base.data.bean

/** The logged-in account, as the login calls return it. */
class LoginInfo(
    var token: String = "",
    var customerId: String = "",
    var nickname: String = "",
    var headimgurl: String = "",
    var mobile: String = "",
    var wechatBound: Boolean = false,
    var point: Int = 0,
    var money: String = "0.00",
)

class MessageBean(var id: String = "", var title: String = "", var message: String = "", var date: String = "")
