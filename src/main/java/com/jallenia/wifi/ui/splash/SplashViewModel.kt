package com.jallenia.wifi.ui.splash

import unnamed.BaseRepository
import unnamed.BaseViewModel

/** View model of the hot splash (FrontActivity), which loads nothing itself. */
class SplashViewModel : BaseViewModel<BaseRepository<*>>()
