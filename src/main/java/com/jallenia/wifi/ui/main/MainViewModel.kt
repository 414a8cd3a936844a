/*
 * Runs two reward requests, sign-in and doubling the sign-in points, through launch, whose block
 * calls the API inside execute and whose success branch turns the returned Result into a caller
 * callback. On success, both methods set accountType to 1 on the returned ReceiveGoldData, pass it
 * to onSuccess, and then copy its money and point into the shared UserInfoHolder.userInfo. Sign-in
 * also increments UserInfoHolder.signDays.
 */
package com.jallenia.wifi.ui.main

import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import unnamed.BaseViewModel
import unnamed.KeyValueStore
import unnamed.UiState
import unnamed.UserInfoHolder
import java.util.HashMap

class MainViewModel : BaseViewModel<UiState<*>>() {


    /**
     * 领取金币翻倍
     */
    fun receiveDoubleSignPoint(
        doublePointSecret: String,
        onSuccess: (ReceiveGoldData) -> Unit,
        onFailure: () -> Unit,
    ) {
        // The request map carries only the secret under "doublePointSecret". Any result other than
        // Success calls onFailure with no data.
        launch(
            block = {
                //执行领取金币动作
                val params = HashMap<String, String>()
                params["doublePointSecret"] = doublePointSecret
                execute {
                    getApi().receiveDoubleSignPoint(params)
                }
            },
            success = { result ->
                when (result) {
                    is Result.Success -> {
                        val data = result.data
                        data.accountType = 1
                        onSuccess(result.data)
                        // Balances are written after onSuccess returns, so the callback still sees
                        // the old UserInfoHolder values.
                        UserInfoHolder.userInfo.money = data.money
                        UserInfoHolder.userInfo.point = data.point
                    }

                    else -> {
                        onFailure()
                    }
                }
            }
        )
    }

    /**
     * 签到
     *  @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun signIn(
        onSuccess: (ReceiveGoldData) -> Unit,
        onFailure: (ReceiveGoldData) -> Unit,
    ) {
        launch(
            block = {
                execute {
                    getApi().doSign()
                }
            },
            success = { result ->
                when (result) {
                    is Result.Success -> {
                        val resultData = result.data
                        resultData.accountType = 1
                        onSuccess(result.data)
                        UserInfoHolder.userInfo.money = resultData.money
                        UserInfoHolder.userInfo.point = resultData.point
                        // signDays rises by one only on a Success response; a failed sign-in
                        // leaves it as it was.
                        UserInfoHolder.signDays += 1
                    }

                    is Result.Failure -> {
                        // A failed sign-in still gets a fresh ReceiveGoldData holding the stored
                        // secret and the current balance from UserInfoHolder, so onFailure can
                        // show it and offer the doubling call.
                        val resultData = ReceiveGoldData()
                        resultData.accountType = 1
                        // The stored "double_point_secret" value is a String; a missing one reads
                        // as "", so onFailure still runs before any sign-in has stored a secret.
                        resultData.doublePointSecret =
                            KeyValueStore.get("double_point_secret") as String
                        val pointInfoBean = UserInfoHolder.userInfo
                        resultData.point = pointInfoBean.point
                        resultData.money = pointInfoBean.money
                        onFailure(resultData)
                    }
                }
            }
        )
    }

}
