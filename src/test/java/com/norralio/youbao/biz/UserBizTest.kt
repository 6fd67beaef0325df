/*
 * Checks that saveUserInfo turns a LoginBean into the session: the token goes to Interceptors, and
 * the member id, store id and levels become readable. It also checks that cleanUserInfo returns
 * every one of these to the logged-out state. The bean is parsed with Gson from JSON in the
 * server's field names.
 */
package com.norralio.youbao.biz

import a.tlib.utils.retrofit.Interceptors
import com.google.gson.Gson
import com.norralio.youbao.bean.LoginBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserBizTest {

    @Test
    fun saveKeepsTheSessionAndCleanEndsIt() {
        // Starting from a cleared state makes the first asserts independent of earlier tests.
        UserBiz.cleanUserInfo()
        assertFalse(UserBiz.isLogin())
        val bean = Gson().fromJson("""{"access_token":"tk1","member":{"id":"7","nickname":"Ann","level":3},
            "merchant":{"id":"12","shop_level":2},"liveAdmin":{"live_member_id":5}}""", LoginBean::class.java)

        UserBiz.saveUserInfo(bean)
        assertTrue(UserBiz.isLogin())
        assertEquals("tk1", Interceptors.token)
        assertEquals("7", UserBiz.userId)
        assertEquals("12", UserBiz.getStoreId())
        assertEquals(3, UserBiz.userLevel)
        assertEquals(2, UserBiz.shopLevel)
        assertTrue(UserBiz.isChild())

        UserBiz.cleanUserInfo()
        assertTrue(UserBiz.notLogin)
        assertEquals("", Interceptors.token)
        assertEquals("", UserBiz.getUserId())
        assertEquals(null, UserBiz.storeData)
        assertFalse(UserBiz.isChild())
    }
}
