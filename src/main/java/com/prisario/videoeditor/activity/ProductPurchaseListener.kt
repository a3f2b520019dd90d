/*
 * Passes each billing product change to the settings screen, which then refreshes its ad and VIP
 * rows.
 */
package com.prisario.videoeditor.activity

import billing.ProductInfo
import billing.ProductListener

class ProductPurchaseListener(private val activity: SettingsActivity) : ProductListener {
    override fun onProductChanged(productState: Int, productInfo: ProductInfo) {
        activity.refreshAdState()
    }
}
