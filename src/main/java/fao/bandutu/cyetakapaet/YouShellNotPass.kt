/*
 * Process-wide singleton that handles Play Billing callbacks and reports results through three
 * LiveData fields. WinterBilling creates the BillingClient, registers this object as its listener,
 * and stores the client in billing, which must be set before any callback reads it. When setup
 * succeeds, it checks existing subscriptions: a purchased one from this package starts pylimylyjj
 * and sets split. Otherwise it sets goneVisability and queries details for skuName, which arrive
 * in skuDetails. A new purchase is acknowledged first, and only a successful acknowledgement
 * starts pylimylyjj and sets split.
 */
package fao.bandutu.cyetakapaet

import android.app.Application
import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

class YouShellNotPass private constructor(private val application: Application) :
        SkuDetailsResponseListener, BillingClientStateListener, PurchasesUpdatedListener
{
    // Set to true once an owned purchase is found and never cleared in this class, so later setups
    // on the same instance skip the SKU query.
    var HOBBIT = false
    val split = MutableLiveData<Boolean>()
    val skuDetails = MutableLiveData<SkuDetails>()
    val goneVisability = MutableLiveData<Boolean>()
    lateinit var billing: BillingClient

    override fun onSkuDetailsResponse(oki: BillingResult, leav: MutableList<SkuDetails>?)
    {
        // With a non-OK result or a null list, nothing is posted; otherwise only the entry whose
        // sku equals skuName is published.
        if (oki.responseCode == okeyushki) {
            leav?.forEach {
                if (it.sku == skuName) { skuDetails.value = it }
            }
        }
    }

    override fun onBillingSetupFinished(codee: BillingResult)
    {
        if (codee.responseCode == okeyushki) {
            // queryPurchases returns synchronously; it is called twice, once for the emptiness
            // check and again for the loop.
            val purchaseList = billing.queryPurchases(tipicalSUBS).purchasesList

            if (!purchaseList.isNullOrEmpty()) {
                billing.queryPurchases(tipicalSUBS).purchasesList?.forEach {
                    // Every qualifying purchase starts the activity and sets split again, so two
                    // owned subscriptions start it twice; NEW_TASK is needed because the start
                    // comes from the Application context.
                    if (it.packageName == application.packageName &&
                        it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        HOBBIT = true
                        application.startActivity(
                            Intent(application.baseContext, pylimylyjj::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                        split.value = true
                    }
                }
            }

            // Also reached when purchases exist but none qualify; the paywall is revealed before
            // the price arrives.
            if (!HOBBIT) {
                goneVisability.value = true
                val skuQuery =
                    SkuDetailsParams.newBuilder().setType(tipicalSUBS).setSkusList(mutableListOf(skuName)).build()
                billing.querySkuDetailsAsync(skuQuery, this)
            }
        }
    }

    override fun onBillingServiceDisconnected()
    {
        // Reconnects at once with this same listener and then shows a toast; each further
        // disconnect repeats both.
        billing.startConnection(this)
        disconnected()
    }

    private fun disconnected()
    {
        Toast.makeText(application, "No connection...", Toast.LENGTH_LONG).show()
    }

    override fun onPurchasesUpdated(oladushki: BillingResult, blinu: MutableList<Purchase>?)
    {
        if (oladushki.responseCode == okeyushki) {
            blinu?.forEach {
                if (it.packageName == application.packageName &&
                    it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Cancelled or failed purchase results never reach this point, and a failed
                    // acknowledgement posts nothing.
                    billing.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build(),
                        { result ->
                            if (result.responseCode == okeyushki) {
                                application.startActivity(
                                    Intent(application.baseContext, pylimylyjj::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                                split.value = true
                            }
                        }
                    )
                }
            }
        }
    }


    companion object {
        @Volatile private var INSTA: YouShellNotPass? = null
        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized stops two threads from building separate instances. The first
         * Application passed is the one kept.
         */
        fun instance(application: Application) =
            INSTA ?: synchronized(this) { INSTA ?: YouShellNotPass(application).also { INSTA = it } }
    }
}
