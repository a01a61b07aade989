package com.alridex.qb_express_staff_flutter.bean

// 设备信息bean类
data class DeviceInfo(
  var isClick:Boolean?,
  var deviceType:Int?,
  var playEncrypt:Int?,
  var belongLayerNodeNames:String?,
  var enableState:Int?,
  var address:String?,
  var deviceDescription:String?,
  var gbId:String?,
  var layerNodeId:String?,
  var latitude:String?,
  var channelOnlineNum:Int?,
  var deviceId:String?,
  var deviceName:String?,
  var channelAllocate:Int?,
  var createTime:String?,
  var state:Int?,
  var longitude:String?,
  var addressAppend:String?
)
