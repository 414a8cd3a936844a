package com.jallenia.base.data.bean

import android.content.pm.ApplicationInfo

/** A group on the signal boost screen: apps checked, or plain option lines. */
class SignalEnhanceGroup(
    val title: String,
    val icon: Int,
    val apps: MutableList<ApplicationInfo> = mutableListOf(),
    val options: List<String> = emptyList(),
)
