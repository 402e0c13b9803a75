/*
 * Keeps the type ResultListInfo<FlowInfo> at runtime so fastjson parses flow-list items as
 * FlowInfo.
 */
package com.gardavan.smartlogistics.activity.apartment.bradeNex

import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo

class FlowListTypeReference : TypeReference<ResultListInfo<FlowInfo>>()
