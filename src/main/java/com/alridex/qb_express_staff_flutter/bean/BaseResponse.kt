/*
 * Generic response envelope; every field is nullable, and the payload is typed by T.
 */
package com.alridex.qb_express_staff_flutter.bean

data class BaseResponse<T>(
    val total: Int?,
    val code: Int?,
    val data: T?,
    val errCode: String?,
    val requestId: String?,
    val message: String?,
)
