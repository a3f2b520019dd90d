/*
 * Launches ParticleActivity with no extras and turns the "result" string it returns into a
 * particle through GlobalParticles.getParticleMap.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles

class ParticleSelectContract : ActivityResultContract<Unit, GlobalParticles?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, ParticleActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): GlobalParticles? {
        // The result code is not consulted; a missing intent, missing extra or unknown key each
        // give null.
        return intent?.getStringExtra("result")?.let {
            GlobalParticles.getParticleMap()[it]
        }
    }

}
