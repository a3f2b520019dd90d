/*
 * Launches ParticleActivity with the boolean extra "type" set to true, and maps the returned
 * "result" string to a particle through GlobalParticles.getParticleMap.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles

class ParticleCategorySelectContract : ActivityResultContract<Unit, GlobalParticles?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        val intent = Intent(context, ParticleActivity::class.java)
        intent.putExtra("type", true)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): GlobalParticles? {
        // Any intent carrying "result" yields a lookup whatever the result code; a missing intent,
        // extra or map key gives null.
        return intent?.getStringExtra("result")?.let {
            GlobalParticles.getParticleMap()[it]
        }
    }

}
