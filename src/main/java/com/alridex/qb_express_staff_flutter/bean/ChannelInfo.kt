/*
 * Plain data holder for one channel's identifiers, name, state, manufacturer and device, all
 * nullable.
 */
package com.alridex.qb_express_staff_flutter.bean

data class ChannelInfo(
    val channelCodeId: String?,
    val channelGbId: String?,
    val channelName: String?,
    val state: Int?,
    val deviceId: String?,
    val domainGbId: String?,
    val manufacturer: String?,
    val addressAppend: String?
)
