package com.alridex.qb_express_staff_flutter.bean

// 流信息
data class StreamInfo (
  val flv:String?,
  val pushUrl:String?,
  val streamId:String?,
  val codeType:String?,
  val channelCodeId:String?,
  val deviceId:String?
)
