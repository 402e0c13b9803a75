/*
 * An activity whose initView is empty, so it sets up no views or behaviour of its own.
 */
package com.gardavan.smartlogistics.activity.apartment.events.apply

import com.gardavan.smartlogistics.frame.base.BaseActivity

/**
 * 活动新增申请
 */
class EventsApplyActivity : BaseActivity() {
    override fun initView() {

    }
}
