/*
 * Robolectric tests that start the app through its launcher intent, which must resolve to
 * WinterBilling, and check the paywall's screen, prices, links and billing outcomes. Each test
 * first fills the static store in BillingClient, then launches and idles the main looper so the
 * store's posted callbacks arrive. A purchase or an owned subscription must open pylimylyjj and
 * finish the paywall, while the other cases tested keep it open.
 */
package fao.bandutu.cyetakapaet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import com.android.billingclient.api.BillingClient
import com.bumptech.glide.load.resource.gif.GifDrawable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

/** Jobs 1 to 7: the paywall, started from the launcher, against the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest
{
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun emptyStoreAndNewProcess() {
        // The products, owned subscriptions and purchase flag are static fields, so without this
        // one test's store would carry into the next.
        BillingClient.reset()
        // The billing singleton lives as long as the process; each test is a new start.
        YouShellNotPass::class.java.getDeclaredField("INSTA").apply { isAccessible = true }.set(null, null)
    }

    private fun launch(): WinterBilling {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WinterBilling::class.java.name, launch.component!!.className)
        // setup() takes the activity through create, start and resume; the idle after it runs what
        // the store posted, such as the connection result and product prices.
        val paywall = Robolectric.buildActivity(WinterBilling::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return paywall
    }

    private fun text(paywall: WinterBilling, id: Int) = paywall.requireViewById<TextView>(id).text.toString()

    private fun assertMainScreenOpenedAndPaywallClosed(paywall: WinterBilling) {
        // nextStartedActivity takes the earliest unread started intent off Robolectric's queue, so
        // the main screen must be the first activity started since launch.
        assertEquals(pylimylyjj::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun paywallShowsWhenNothingIsOwned() {
        val paywall = launch()

        assertEquals(View.INVISIBLE, paywall.requireViewById<View>(R.id.umoPlata).visibility)
        val video = shadowOf(paywall.requireViewById<VideoView>(R.id.bluescreen))
        assertEquals("android.resource://${app.packageName}/${R.raw.nightcity}", video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // No product is offered, so the title keeps the placeholder price from the string
        // resource.
        assertTrue(text(paywall, R.id.firstWuffTitle).contains("$ 29.99"))
        assertTrue(paywall.requireViewById<View>(R.id.tvPrivacee).isShown && paywall.requireViewById<View>(R.id.tvTerme).isShown)
        val button = paywall.requireViewById<ImageView>(R.id.buttonWuff)
        // The GIF loads off the main thread; this polls up to 200 times at 10 ms, about 2 s,
        // idling the looper so the result can land.
        repeat(200) { if (button.drawable !is GifDrawable) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(button.drawable is GifDrawable)
        assertFalse(paywall.isFinishing)
    }

    @Test
    fun storePriceReplacesThePlaceholderPrice() {
        BillingClient.addProduct(skuName, "4,99 €")
        BillingClient.addProduct("another_product", "1,00 €")
        val paywall = launch()

        // Equality with the resource text after replacing "$ 29.99" by "4,99 €" shows that only
        // skuName's price is used, not the other product's.
        assertEquals(app.getString(R.string.myTitle).replace("$ 29.99", "4,99 €"), text(paywall, R.id.firstWuffTitle))
        assertEquals(app.getString(R.string.bigText).replace("$ 29.99", "4,99 €"), text(paywall, R.id.firstWuffFull))
    }

    @Test
    fun subscribeWithoutProductSaysSkuNotPresent() {
        val paywall = launch()
        paywall.requireViewById<View>(R.id.buttonWuff).performClick()

        // No idle follows the click, so the toast must appear during performClick itself.
        assertEquals("SKU NOT PRESENT", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unpaidBillingFlowKeepsThePaywall() {
        BillingClient.addProduct(skuName, "4,99 €")
        val paywall = launch()
        paywall.requireViewById<View>(R.id.buttonWuff).performClick()
        // Without buyAtNextFlow the store posts USER_CANCELED with a null purchase list; the idle
        // delivers it.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(paywall.isFinishing)
    }

    @Test
    fun completedPurchaseOpensMainScreenAndClosesPaywall() {
        BillingClient.addProduct(skuName, "4,99 €")
        // The next flow adds skuName to the owned list and posts OK with one purchase whose token,
        // skuName plus ".token", acknowledgePurchase then accepts.
        BillingClient.buyAtNextFlow()
        val paywall = launch()
        paywall.requireViewById<View>(R.id.buttonWuff).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertMainScreenOpenedAndPaywallClosed(paywall)
    }

    @Test
    fun ownedSubscriptionAtStartSkipsThePaywall() {
        BillingClient.addOwnedSubscription(skuName)
        val paywall = launch()

        assertMainScreenOpenedAndPaywallClosed(paywall)
        // A null lookup shows the paywall's layout was never set on the window.
        assertNull(paywall.findViewById(R.id.umoPlata))
    }

    @Test
    fun linksOpenPrivacyAndTerms() {
        val paywall = launch()
        paywall.requireViewById<View>(R.id.tvPrivacee).performClick()
        // Each intent is read right after its click, since nextStartedActivity takes intents off
        // the queue in order.
        val privacy = shadowOf(app).nextStartedActivity
        paywall.requireViewById<View>(R.id.tvTerme).performClick()
        val terms = shadowOf(app).nextStartedActivity

        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(app.getString(R.string.privacyL), privacy.dataString)
        assertEquals(app.getString(R.string.termsL), terms.dataString)
    }

    @Test
    fun lostConnectionReconnectsAndSaysSo() {
        val paywall = launch()
        // Added after launch, so the price query at launch found nothing and the title still holds
        // the placeholder.
        BillingClient.addProduct(skuName, "4,99 €")
        YouShellNotPass.instance(app).onBillingServiceDisconnected()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("No connection...", ShadowToast.getTextOfLatestToast())
        // Only a new connection asks the store again, and so learns of the price.
        assertTrue(text(paywall, R.id.firstWuffTitle).contains("4,99 €"))
    }
}
