// Stand-in for the ad mediation SDK (not served by any registry): the reward a finished reward video grants.
package com.bytedance.msdk.api.reward

class RewardItem(val amount: Int)
