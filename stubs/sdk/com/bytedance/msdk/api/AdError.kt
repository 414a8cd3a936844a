// Stand-in for the ad mediation SDK (not served by any registry): the error an ad request reports.
package com.bytedance.msdk.api

class AdError(val code: Int, val message: String)
