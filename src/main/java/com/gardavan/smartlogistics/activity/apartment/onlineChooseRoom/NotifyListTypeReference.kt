/*
 * Captures the generic type ResultListInfo<NotifyInfo> so fastjson can parse list replies into
 * NotifyInfo rows.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.entity.NotifyInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo

class NotifyListTypeReference : TypeReference<ResultListInfo<NotifyInfo>>() {

}
