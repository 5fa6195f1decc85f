/*
 * Subscription paywall screen. onCreate builds the BillingClient with the YouShellNotPass
 * singleton as both purchase and connection listener, stores the client on it, and observes three
 * LiveData fields through the view model. The repository's callbacks then drive the screen:
 * goneVision attaches the layout and starts the looping video, skuDetails fills in the price and
 * enables buying, and finishHim closes the activity. onCreate never calls setContentView; that
 * happens only in handleVisib, or in onResume once umoPlata is invisible.
 */
package fao.bandutu.cyetakapaet

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide

import fao.bandutu.cyetakapaet.databinding.WoffBillBinding

class WinterBilling : AppCompatActivity()
{
    var sku: SkuDetails? = null

    private lateinit var binding: WoffBillBinding
    private lateinit var repo: YouShellNotPass
    private lateinit var viewModel: MagicSpacies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = MagicSpacies(this.application)
        binding = WoffBillBinding.inflate(this.layoutInflater)

        Glide.with(this).asGif().load(R.drawable.buttonbill).into(binding.buttonWuff)

        repo = YouShellNotPass.instance(this.application)
        // Purchase updates go straight to the singleton, not to this activity.
        val billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener(YouShellNotPass.instance(this.application)).build()
        billingClient.startConnection(YouShellNotPass.instance(this.application))
        // Each onCreate replaces the stored client; the repository callbacks and the buy button
        // both use whichever client was stored last.
        repo.billing = billingClient

        viewModel.finishHim.observe(this,finishObserver)
        viewModel.goneVision.observe(this,visibilityObserver)
        viewModel.skuDetails.observe(this,skuObserver)

        binding.buttonWuff.setButton()

        binding.tvPrivacee.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.privacyL))))
        }
        binding.tvTerme.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.termsL))))
        }
    }

    private val visibilityObserver = Observer<Boolean> {
        handleVisib(it)
    }
    private val skuObserver = Observer<SkuDetails> {
        skuHandler(it)
    }
    private val finishObserver = Observer<Boolean> {
        handleFinish(it)
    }

    override fun onResume() {
        super.onResume()

        // umoPlata being INVISIBLE shows that handleVisib has already run, so a return to the
        // screen reattaches the layout and restarts the video.
        if (binding.umoPlata.visibility == View.INVISIBLE) {
            setContentView(binding.root)
            playVideo()
        }
    }

    private fun handleVisib(b: Boolean?)
    {
        // A posted false does nothing; a posted null throws here.
        if (b!!) {
            setContentView(binding.root)
            binding.umoPlata.visibility = View.INVISIBLE
            playVideo()
        }
    }

    private fun playVideo()
    {
        // Points at the raw video bundled in this package; the prepared listener turns on looping
        // so the clip repeats.
        val videoURI = "android.resource://" + this.packageName + "/" + R.raw.nightcity
        val videoView = binding.bluescreen
        videoView.setVideoPath(videoURI)
        videoView.setOnPreparedListener { mp ->
            mp?.isLooping = true
        }
        videoView.start()
    }

    // Replaces the placeholder price in the texts with the real one
    private fun skuHandler(skuDetails: SkuDetails)
    {
        sku = skuDetails

        // If the string resource lacks that exact placeholder, replace leaves the text unchanged.
        binding.firstWuffTitle.text = this.getString(R.string.myTitle).replace("\$ 29.99", sku!!.price)
        binding.firstWuffFull.text = this.getString(R.string.bigText).replace("\$ 29.99", sku!!.price)
    }

    private fun handleFinish(b: Boolean?)
    {
        if (b == true) finish()
    }

    /**
     * Declared inside the activity so the click handler can read sku and repo; until skuObserver
     * has delivered details, a tap only shows the toast.
     */
    fun View.setButton()
    {
        this.setOnClickListener {
            if (sku != null) {
                repo.billing.launchBillingFlow(this@WinterBilling, BillingFlowParams.newBuilder().setSkuDetails(sku!!).build())
            }
            else {
                skuPresent()
            }
        }
    }

    private fun skuPresent() { Toast.makeText(this, "SKU NOT PRESENT", Toast.LENGTH_LONG).show() }
}
