/*
 * Builds one shared Gson whose adapters turn downloaded material JSON into editor objects.
 * Particle and transition entries are merged into the registries returned by
 * GlobalParticles.particleMap(), TransitionType.typeMap() and TransitionSeries.seriesMap(). An
 * unknown name creates and registers an object, and a known name updates the existing one in
 * place, so parsing has side effects beyond the returned value. Inner borders are built fresh on
 * each call, and four entity types are handed to their own static deserialize. Particle, inner
 * border and transition entries whose version is above 295 yield null.
 */
package com.prisario.videoeditor.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.particle.PAGNoBgParticle
import com.prisario.mediasdk.module.opengl.particle.PAGOneBgParticle
import com.prisario.mediasdk.module.opengl.transition.PAGDownTwoTransitionFilter
import com.prisario.mediasdk.module.opengl.transition.PAGDownloadFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.entity.InnerborderDataInfo
import com.prisario.videoeditor.entity.OnlineMaterial
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.videoeditor.entity.ParticleDataInfo
import com.prisario.videoeditor.entity.TransitionDataInfo
import download.DownloadRoot
import java.lang.reflect.Type

object GsonUtil {

    /**
     * In the sticker adapter, an object with "path" is parsed by a new Gson() that has none of
     * these adapters, so the StickerGifEntity adapter is not called again for the same element.
     * Every other sticker object goes through context into ResourceBean.GroupBean, with these
     * adapters still in force.
     */
    @JvmField
    var gson: Gson = GsonBuilder()
        .registerTypeAdapter(GlobalParticles::class.java, GlobalParticlesDeserializer())
        .registerTypeAdapter(InnerBorder::class.java, InnerBorderDeserializer())
        .registerTypeAdapter(TransitionSeries::class.java, TransitionGroupDeserializer())
        .registerTypeAdapter(TransitionDataInfo::class.java, JsonDeserializer<TransitionDataInfo?> { json, typeOfT, context ->
            deserializeTransition(json, typeOfT, context)
        })
        .registerTypeAdapter(ParticleDataInfo::class.java, JsonDeserializer<ParticleDataInfo?> { json, typeOfT, context ->
            deserializeParticle(json, typeOfT, context)
        })
        .registerTypeAdapter(InnerborderDataInfo::class.java, JsonDeserializer<InnerborderDataInfo?> { json, typeOfT, context ->
            deserializeInnerBorder(json, typeOfT, context)
        })
        .registerTypeAdapter(OnlineMaterial::class.java, JsonDeserializer<OnlineMaterial?> { json, typeOfT, context ->
            deserializeOnlineMaterial(json, typeOfT, context)
        })
        // A sticker group without a path is a picture group of the online library (ResourceBean.GroupBean).
        .registerTypeAdapter(StickerGifEntity::class.java, JsonDeserializer<StickerGifEntity?> { json, _, context ->
            if (json.asJsonObject.has("path")) Gson().fromJson(json, StickerGifEntity::class.java)
            else context.deserialize(json, ResourceBean.GroupBean::class.java)
        })
        .create()

    /**
     * This helper and the three below forward to each entity's static deserialize; the !! turns a
     * null context into a NullPointerException rather than passing null on.
     */
    private fun deserializeTransition(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TransitionDataInfo? {
        return TransitionDataInfo.deserialize(json, typeOfT, context!!)
    }

    private fun deserializeParticle(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ParticleDataInfo? {
        return ParticleDataInfo.deserialize(json, typeOfT, context!!)
    }

    private fun deserializeInnerBorder(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): InnerborderDataInfo? {
        return InnerborderDataInfo.deserialize(json, typeOfT, context!!)
    }

    private fun deserializeOnlineMaterial(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): OnlineMaterial? {
        return OnlineMaterial.deserialize(json, typeOfT, context!!)
    }

    /**
     * Keyed by name in GlobalParticles.particleMap(), so parsing the same name twice returns the
     * same particle, updated with the second entry's values.
     */
    private class GlobalParticlesDeserializer : JsonDeserializer<GlobalParticles> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): GlobalParticles? {
            // A non-object element throws ClassCastException here. Elvis binds tighter than >, so
            // the check below reads (version ?: 0) > 295: a null version counts as 0 and passes,
            // while 296 returns null.
            val jsonObject = json as JsonObject
            val version = context.deserialize<Int>(jsonObject["version"], Int::class.java)
            if (version ?: 0 > 295) {
                return null
            }
            val name: String? = context.deserialize(jsonObject["name"], String::class.java)
            val path: String? = context.deserialize(jsonObject["path"], String::class.java)
            val resource: String? = context.deserialize(jsonObject["icon"], String::class.java)

            // A missing type becomes -1. A new particle gets PAGNoBgParticle only for 0 and
            // PAGOneBgParticle for anything else, so -1 gives PAGOneBgParticle; an existing
            // particle changes class only for 0 or 1 and keeps it for -1.
            val type: Int = context.deserialize(jsonObject["type"], Int::class.java) ?: -1
            val vip = context.deserialize<Boolean?>(jsonObject["vip"], Boolean::class.java) ?: false
            var particle =
                GlobalParticles.particleMap()[name]
            // Creating a particle needs name, path and icon; a missing one throws
            // NullPointerException at the !! before anything is registered.
            if (particle == null) {
                particle = GlobalParticles(name!!,
                    0,
                    true,
                    path!!,
                    resource!!,
                    0,
                    if (type == 0) PAGNoBgParticle::class.java else PAGOneBgParticle::class.java)

                // The icon path is the download root joined with the entry icon, for example root
                // "/d" and icon "i1" give "/d/i1".
                particle.onlineIconPath = DownloadRoot.path + "/" + resource
                particle.isOnline = true
                particle.vip = vip
                GlobalParticles.particleMap().put(name, particle)
            } else {
                // Only fields present in the entry overwrite the existing particle; an absent path
                // or icon keeps the old value, while vip is always reset, to false when missing.
                path?.let { particle.offsetPath = it }
                resource?.let {
                    particle.onlineIconOffset = it
                    // For an existing particle, the icon path is built from "icon", just as for a
                    // new particle.
                    particle.onlineIconPath = DownloadRoot.path + "/" + it
                }

                if (type == 0) {
                    particle.transitionClass = PAGNoBgParticle::class.java
                } else if (type == 1) {
                    particle.transitionClass = PAGOneBgParticle::class.java
                }
                particle.vip = vip
            }
            return particle
        }
    }

    /**
     * Nothing is cached here: every call builds a new InnerBorder.
     */
    private class InnerBorderDeserializer : JsonDeserializer<InnerBorder> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): InnerBorder? {
            val jsonObject = json as JsonObject
            val version = context.deserialize<Int>(jsonObject["version"], Int::class.java)
            if (version ?: 0 > 295) {
                return null
            }
            val type: Int? = context.deserialize(jsonObject["type"], Int::class.java)
            // Only type 0 gets the default color set; any other value, or a missing type, gives an
            // empty set.
            val color = when {
                type == 0 -> InnerBorder.defaultColorSet()
                else -> emptySet()
            }
            // id and prefix are required; a missing one throws NullPointerException at the !!
            // below.
            val id = context.deserialize<Int>(jsonObject["id"], Int::class.java)
            val prefix: String? = context.deserialize(jsonObject["prefix"], String::class.java)
            val vip = context.deserialize<Boolean?>(jsonObject["vip"], Boolean::class.java) ?: false
            return InnerBorder(
                id!!,
                color,
                1,
                prefix!!,
                "/innerborder",
                vip
            )
        }
    }

    /**
     * Handles two entry shapes, a group listing transition names in "array" or a single
     * transition, and both update the shared TransitionType and TransitionSeries registries; the
     * returned series may be an instance already held in seriesMap().
     */
    private class TransitionGroupDeserializer : JsonDeserializer<TransitionSeries> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): TransitionSeries? {
            val jsonObject = json as JsonObject
            val version = context.deserialize<Int>(jsonObject["version"], Int::class.java)
            if (version ?: 0 > 295) {
                return null
            }
            val name = context.deserialize<String>(jsonObject["name"], String::class.java)

            // The lookup comes before either branch, so a name first registered as a single
            // transition and later sent with "array" keeps its existing series and takes the
            // update path.
            var group = TransitionSeries.seriesMap()[name]
            val array: Array<String>?
            // An "array" entry, or an already known group, is built from the listed transition names
            if (jsonObject.has("array") || (group != null && group.isGroup())) {
                // For an existing group sent without "array", array is null, so its listed types
                // stay as they were and only the resource path is rewritten.
                array = context.deserialize(jsonObject["array"], Array<String>::class.java)
                if (group == null) {
                    // Names resolve through TransitionType.typeMap() at parse time, so a name not
                    // yet registered leaves a null slot; single-transition entries need to be
                    // parsed before a group that lists them.
                    val dataArray = Array(array!!.size) { TransitionType.typeMap()[array[it]] }
                    group = TransitionSeries(
                        name!!,
                        0, 0, 0,
                        dataArray, DownloadRoot.path + "/" + context.deserialize<String?>(
                            jsonObject["resource"], String::class.java
                        )
                    )
                    val nonNullGroup = group
                    TransitionSeries.seriesMap().put(name, nonNullGroup)
                } else {
                    if (array != null) {
                        val data = Array(array.size) { TransitionType.typeMap()[array[it]] }

                        group.setTransitionTypes(
                            *data
                        )
                    }
                    group.setResourcePath(
                        DownloadRoot.path + "/" + context.deserialize<String?>(
                            jsonObject["resource"], String::class.java
                        )
                    )
                }
            } else {
                // Single-transition shape: the type is merged into TransitionType.typeMap(), then
                // wrapped in, or pushed into, a series of the same name.
                val path: String? = context.deserialize(jsonObject["path"], String::class.java)
                val type: Int =
                    context.deserialize(jsonObject["type"], Int::class.java) ?: -1
                val sortName: String? = context.deserialize(jsonObject["sortName"], String::class.java)
                val resource: String? =
                    context.deserialize(jsonObject["resource"], String::class.java)

                var data = TransitionType.typeMap()[name]
                if (data == null) {
                    // A new type needs name, sortName and path; type 0 picks PAGDownloadFilter and
                    // any other value, including a missing -1, picks PAGDownTwoTransitionFilter.
                    data = TransitionType(
                        name!!,
                        sortName!!,
                        if (type == 0) PAGDownloadFilter::class.java else PAGDownTwoTransitionFilter::class.java,
                        path!!,
                        DownloadRoot.path + "/" + resource
                    )
                    TransitionType.typeMap().put(name, data)
                } else {
                    // Path and sortName change only when present, the resource is rewritten on
                    // every entry, and the filter class changes only for type 0 or 1.
                    path?.let { data.setDownOffet(it) }
                    sortName?.let { data.setSortName(it) }

                    data.setResource(DownloadRoot.path + "/" + resource)
                    if (type == 0) {
                        data.transitionClass = PAGDownloadFilter::class.java
                    } else if (type == 1) {
                        data.transitionClass = PAGDownTwoTransitionFilter::class.java
                    }
                }
                // The series is stored under the transition's own name, so a later single entry
                // with that name updates this series through setTransitionTypes(data) and a new
                // resource path.
                if (group == null) {
                    group = TransitionSeries(data)
                    TransitionSeries.seriesMap().put(name, group)
                } else {
                    group.setTransitionTypes(data)
                    group.setResourcePath(DownloadRoot.path + "/" + context.deserialize<String?>(
                        jsonObject["resource"], String::class.java
                    ))
                }
            }
            return group
        }
    }
}
