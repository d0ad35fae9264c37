package com.renrevik.headshot

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavDestination.Companion.hasRoute
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import renrevik.common.basic.route.TrialRoute
import renrevik.common.fundamental.ui.payment.state.Membership
import renrevik.image.aigc.ImageAigcRoutes
import renrevik.image.tools.ImageToolsRoutes
import stub.billing.BillingService

class MembershipTest : AppTest() {
    /**
     * A tool card opens its tool once; in a new activity the used try holds and the card opens the
     * payment page, where "立即开通" with the billing service's unpaid answer unlocks nothing.
     */
    @Test
    fun toolTriesOnceThenStaysLockedWhenUnpaid() {
        val formatCard = { rule.onAllNodes(hasClickAction())[3] }
        formatCard().performClick()
        rule.onNodeWithText("从相册选择").assertIsDisplayed()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.activityRule.scenario.recreate()
        formatCard().performClick()
        rule.onNodeWithText("立即开通").performClick()
        rule.onNodeWithText("支付未完成，会员未开通").assertIsDisplayed()
        rule.onNodeWithText("确定").performClick()
        assertFalse(Membership.isMember(rule.activity))
        rule.onNodeWithContentDescription("关闭").performClick()
        formatCard().performClick()
        rule.onNodeWithText("立即开通").assertIsDisplayed()
    }

    /**
     * With the billing service made to answer paid by this test, the same tap makes a member, who
     * then passes every route.
     */
    @Test
    fun paidPaymentMakesMemberWhoPassesEveryRoute() {
        open(ImageToolsRoutes.Format)
        open(ImageToolsRoutes.Format)
        BillingService.answerPaid()
        rule.onNodeWithText("立即开通").performClick()
        rule.waitUntil(5_000) { "会员开通成功" in texts() }
        assertTrue(Membership.isMember(rule.activity))
        val routes = listOf(ImageAigcRoutes::class.java, ImageToolsRoutes::class.java).flatMap { it.declaredClasses.toList() }
            .mapNotNull { runCatching { it.getField("INSTANCE").get(null) as TrialRoute }.getOrNull() } + ImageAigcRoutes.HeadShotEditor(3)
        assertTrue(routes.size > 16)
        rule.runOnUiThread {
            routes.forEach {
                navigation.navigateWithTrial(it)
                assertTrue(it.name, navigation.navController.currentDestination!!.hasRoute(it::class))
            }
        }
    }

    /**
     * The settings icon opens the Mine page, its entry the payment page, whose agreement link opens
     * the VIP agreement; back and close return each step.
     */
    @Test
    fun settingsAndAgreementOpenTheirPages() {
        rule.onNodeWithContentDescription("点击设置").performClick()
        rule.onNodeWithText("未开通").assertIsDisplayed()
        rule.onNodeWithText("开通会员").performClick()
        rule.onNodeWithText("会员服务协议").performClick()
        rule.onNodeWithText("不得转让", substring = true).assertIsDisplayed()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithContentDescription("关闭").performClick()
        rule.onNodeWithText("会员状态").assertIsDisplayed()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithText("工具箱").assertIsDisplayed()
    }
}
