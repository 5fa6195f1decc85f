/*
 * Hands the billing singleton's LiveData to the activity. The init block swaps each freshly
 * created MutableLiveData for the repository's own instance, so observers receive what the billing
 * callbacks post.
 */
package fao.bandutu.cyetakapaet

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.SkuDetails

class MagicSpacies(application: Application) : AndroidViewModel(application)
{
    var finishHim = MutableLiveData<Boolean>()
    var goneVision = MutableLiveData<Boolean>()
    var skuDetails = MutableLiveData<SkuDetails>()

    init {
        finishHim = YouShellNotPass.instance(application).split
        goneVision = YouShellNotPass.instance(application).goneVisability
        skuDetails = YouShellNotPass.instance(application).skuDetails
    }
}
