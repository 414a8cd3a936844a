// Stand-in for the ad mediation SDK (not served by any registry): the size and timeout of a splash request.
package com.bytedance.msdk.api.v2.slot

class GMAdSlotSplash(val width: Int, val height: Int, val timeOutMillis: Int)
