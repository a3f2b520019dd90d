/*
 * Refreshes MainActivity's gift layout visibility from BillingHelper.billingEnabled on each
 * product update, ignoring the error code and product info.
 */
package com.prisario.videoeditor.activity

import android.view.View
import com.prisario.videoeditor.util.BillingHelper
import billing.ProductInfo
import billing.ProductListener

internal class ProductUpdateListener(private val activity: MainActivity) : ProductListener {

    override fun onProductUpdated(errorCode: Int, info: ProductInfo) {
        activity.binding.flGiftLayout.visibility = if (BillingHelper.billingEnabled) View.VISIBLE else View.GONE
    }

}
