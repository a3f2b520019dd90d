/*
 * Shows a list of MainMaterialEntity rows, each with a title on a colored background over a
 * background image, and opens MaterialActivity with the entity's index when a row's click view is
 * tapped. The lateinit context must be assigned before any row binds or is clicked, because both
 * the title color lookup and the activity launch read it.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prisario.videoeditor.activity.MaterialActivity
import com.prisario.videoeditor.databinding.ItemMainMaterialBinding
import com.prisario.videoeditor.entity.MainMaterialEntity

class MainMaterialAdapter : RecyclerView.Adapter<MainMaterialAdapter.MyViewHolder>() {
    /**
     * Used for resource lookups and startActivity; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private var entities: List<MainMaterialEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainMaterialAdapter.MyViewHolder {
        val binding = ItemMainMaterialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return this.MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MainMaterialAdapter.MyViewHolder, position: Int) {
        // The non-null assertion holds while rows exist, because getItemCount reports zero rows
        // for a null list and RecyclerView then binds nothing.
        this.entities!![position].let { holder.bind(it) }
    }

    override fun getItemCount(): Int {
        // As in MainThemeAdapter, a null list shows zero rows.
        return this.entities?.size ?: 0
    }

    inner class MyViewHolder(private val binding: ItemMainMaterialBinding) : RecyclerView.ViewHolder(binding.root) {
        private fun onItemClick(view: View, entity: MainMaterialEntity) {
            val intent = Intent(context, MaterialActivity::class.java)
            intent.putExtra("index", entity.index)
            context.startActivity(intent)
        }

        fun bind(entity: MainMaterialEntity) {
            binding.tvTitle.let {
                it.text = entity.title
                // titleBg is a color resource id that is resolved through context, not a raw color
                // value.
                it.setBackgroundColor(context.resources.getColor(entity.titleBg))
            }
            binding.ivBackground.setBackgroundResource(entity.resource)
            // The listener captures this row's entity, so each rebind of a recycled holder
            // replaces it with the current row's entity.
            binding.clickView.setOnClickListener { onItemClick(it, entity) }
        }
    }
}
