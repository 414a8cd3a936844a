/*
 * Binds each WifiObj to a row showing its name, signal icon, lock state, one status label, a
 * reward text for VIP users and a native ad slot that MainActivity fills. setWifiList replaces the
 * rows, and convert reads the current data size to choose the ad row. The adapter's context must
 * be a MainActivity because showFeedAd casts to it.
 */
package unnamed

import android.annotation.SuppressLint
import android.net.wifi.WifiManager
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.msdk.api.format.TTNativeAdView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.ui.main.MainActivity
import com.csxx.wifi.R

class WifiListAdapter(data: MutableList<WifiObj>) :
    BaseAdapter<WifiObj, BaseViewHolder>(R.layout.wifi_list_item_layout, data) {
    /**
     * Row ids are positions, so an id belongs to a position, not to a network, and changes when
     * the list is replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /** Shows [list] as the rows; the fragment's list, the adapter's data, then holds them too. */
    fun setWifiList(list: List<WifiObj>) = setList(list)

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: WifiObj) {
        val iv_wifi = holder.getView<ImageView>(R.id.iv_wifi)
        val iv_lock = holder.getView<ImageView>(R.id.iv_lock)
        val tv_wifi_state = holder.getView<TextView>(R.id.tv_wifi_state)
        val tv_reward_num = holder.getView<TextView>(R.id.tv_reward_num)
        val adView = holder.getView<TTNativeAdView>(R.id.ad_view)
        tv_reward_num.text = "连接得+${GoldRateConfig.compute(1000)}"
        holder.setText(R.id.tv_wifi_name, item.name)
        // The reward text shows only for VIP users on a network that is neither connecting nor
        // already connected today.
        ViewHelper.setVisible(tv_reward_num, UserState.isVip() && !item.isConnecting && !item.isConnectedToday)

        val securityType = WifiSecurityHelper.getSecurityType(item.capabilities)
        iv_lock.isSelected = securityType != WifiSecurityHelper.SecurityType.NO_PASSWORD


        // Branch order sets priority: a connecting network reads 已连接 even if it is open or shared,
        // and an open network shows 开放WiFi even if it is also shared or saved. A row that matches
        // none of the four branches hides the label.
        when {
            item.isConnecting -> {
                ViewHelper.show(tv_wifi_state)
                tv_wifi_state.text = "已连接"
            }

            securityType == WifiSecurityHelper.SecurityType.NO_PASSWORD -> {
                ViewHelper.show(tv_wifi_state)
                tv_wifi_state.text = "开放WiFi"
            }

            item.isSharedWifi -> {
                ViewHelper.show(tv_wifi_state)
                tv_wifi_state.text = "共享WiFi"
            }

            item.isConnected -> {
                ViewHelper.show(tv_wifi_state)
                tv_wifi_state.text = "已保存密码"
            }

            else -> {
                ViewHelper.hide(tv_wifi_state)
            }
        }

        // calculateSignalLevel maps the RSSI in item.level to 0..3, which selects the drawable
        // level of the icon.
        iv_wifi.setImageLevel(WifiManager.calculateSignalLevel(item.level, 4))
        // Hidden first so that a recycled holder that showed an ad does not keep it on a row that
        // should have none.
        ViewHelper.hide(adView)
        // With one network or none the ad goes on that row, otherwise only on the second row
        if (data.size <= 1) {
            showFeedAd(adView)
        } else {
            ViewHelper.hide(adView)
            if (holder.bindingAdapterPosition == 1) {
                showFeedAd(adView)
            }
        }
    }

    /**
     * Makes the slot visible and passes it to MainActivity.loadAd with "WifiAdapter_loadFeedAd" as
     * the second argument; any other context type throws ClassCastException here.
     */
    private fun showFeedAd(view: TTNativeAdView?) {
        ViewHelper.show(view)
        (context as MainActivity).loadAd(
            view,
            "WifiAdapter_loadFeedAd"
        )

    }
}
