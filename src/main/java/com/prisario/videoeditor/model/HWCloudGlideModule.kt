/*
 * Glide app module that sends GlideUrl loads through the OkHttp client held by HttpClientManager.
 */
package com.prisario.videoeditor.model

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import network.HttpClientManager

@GlideModule
class HWCloudGlideModule : AppGlideModule() {
    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        super.registerComponents(context, glide, registry)
        // replace removes the GlideUrl-to-InputStream loaders registered before it, so these loads
        // use only this shared client.
        registry.replace(GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(HttpClientManager.getInstance().getClient()))
    }
}
