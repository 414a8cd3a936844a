package unnamed

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** One-layout list adapter on BRVAH; [data] is used as the adapter's list (not copied). */
@Suppress("UNCHECKED_CAST")
abstract class BaseAdapter<T, VH : BaseViewHolder>(layoutResId: Int, data: List<T>? = null) :
    BaseQuickAdapter<T, VH>(layoutResId, data as MutableList<T>?) {

    /** Item clicks, handing the listener this adapter as a BaseAdapter. */
    fun setOnItemClickListener(listener: (BaseAdapter<*, *>, View, Int) -> Unit) =
        setOnItemClickListener(OnItemClickListener { _, view, position -> listener(this, view, position) })

    fun setOnItemChildClickListener(listener: (BaseAdapter<*, *>, View, Int) -> Unit) =
        setOnItemChildClickListener(OnItemChildClickListener { _, view, position -> listener(this, view, position) })
}
