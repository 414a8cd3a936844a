// Stand-in for the ad mediation SDK (not served by any registry): the container layouts hold native ads in.
package com.bytedance.msdk.api.format

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class TTNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
