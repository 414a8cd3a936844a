package unnamed

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.csxx.wifi.R

/** Devices on the WiFi; the loading view shows until the first result is set. */
class WifiClientAdapter(data: ArrayList<WifiSecurityHelper.Device>) :
    BaseAdapter<WifiSecurityHelper.Device, BaseViewHolder>(R.layout.item_wifi_client, data) {
    private var loadingLayout = 0

    /** Kept until the list is attached: the adapter inflates its empty view into the RecyclerView. */
    fun setLoadingView(@LayoutRes layoutResId: Int) {
        loadingLayout = layoutResId
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (loadingLayout != 0) setEmptyView(loadingLayout)
    }

    /** Shows [list]; from now on an empty list shows no loading view. */
    fun setData(list: List<WifiSecurityHelper.Device>) {
        isUseEmpty = false
        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: WifiSecurityHelper.Device) {
        holder.setText(R.id.tv_device_name, if (item.isSelf) "本机" else "未知设备")
            .setText(R.id.tv_device_ip, "IP：" + item.ip)
            .setText(R.id.tv_device_mac, "MAC：" + item.mac)
    }
}
