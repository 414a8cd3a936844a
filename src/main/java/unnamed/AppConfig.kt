package unnamed

/** Build facts of the app: version name, alias code, channel and the splash ad key. */
object AppConfig {
    /** Key of the splash slot in AdConfig.splash's unit map: the package name. */
    object Splash {
        fun getKey(): String = AppHolder.appContext().packageName
    }

    val splash = Splash

    fun getVersionName(): String = AppHolder.appContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
    }

    /** The alias code the policy pages take: the channel code. */
    fun getAliasCode(): String = channel()

    fun channel(): String = FormatHelper.getChannelCode()
}
