/*
 * Turns theme and category names into localized string resource ids, and rewrites one fixed year
 * inside names to the year the app should show. The shown year is computed once, when the object
 * is first touched, and kept for the life of the process. A session running across a year change
 * or into December therefore keeps the old value. The name lookup holds no state, and unknown
 * names fall back to a generic label.
 */
package com.prisario.videoeditor.model

import java.util.Calendar
import photo.video.maker.music.slideshow.R

object ThemeUtils {
    // In December the coming year is already shown.
    private val currentYear: String = Calendar.getInstance().let {
        val year = it[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so adding 1 makes December equal 12 for the check below.
        val month = it[Calendar.MONTH] + 1
        (if (month == 12) year + 1 else year).toString()
    }

    /**
     * Swaps the literal "2025" for the computed year, and a name without that literal comes back
     * unchanged.
     */
    fun replaceYearWithCurrent(name: String): String {
        // replace rewrites every occurrence, not just the first, and it matches on raw text, so
        // "20250" would also have its first four digits replaced.
        return if (name.contains("2025")) name.replace("2025", currentYear) else name
    }

    /**
     * Returns a string resource id for a theme or category label. Null and any name not listed
     * resolve to R.string.label, so callers always get a usable id.
     */
    fun getThemeNameResId(name: String?): Int {
        // Matching is exact and case-sensitive. Some spellings of one word share an id, as
        // "Holiday" and "holiday" do, while others split. For example, "weather" gives
        // effect_weather but "Weather" gives weather, "Daily" gives filter_set_daily but "daily"
        // gives daily, and "romance" gives effect_romantic while "Romance" gives romantic. Several
        // keys also converge: "New Year", "Newyear" and "newyear" all give new_year, and "sport"
        // and "activity" share one id. The first matching branch wins, so a key added twice would
        // only reach its earlier target.
        return when (name) {
            "Super" -> R.string.Super
            "romantic","romance" -> R.string.effect_romantic
            "Romance","Romantic" -> R.string.romantic
            "Camera" -> R.string.camera
            "Style" -> R.string.frame_style
            "Shape" -> R.string.p_shape
            "Vignette" -> R.string.effect_vignette
            "Basic", "basic" -> R.string.effect_basic
            "Blinds" -> R.string.transitions_blinds
            "Draw" -> R.string.draw
            "Flower" -> R.string.innerborder_flower
            "Fold" -> R.string.transitions_fold
            "Grid" -> R.string.transitions_grid
            "Leap" -> R.string.transitions_leap
            "Polaroid" -> R.string.innerborder_polaroid
            "Rock" -> R.string.transitions_rock
            "featured", "Featured" -> R.string.featured
            "My" -> R.string.my
            "Trending" -> R.string.frame_trending
            "Feature" -> R.string.feature
            "Vlog" -> R.string.frame_vlog
            "Festival" -> R.string.festival
            "thanksgiving" -> R.string.thanksgiving
            "movie" -> R.string.effect_movie
            "Blink" -> R.string.effect_blink
            "Dream" -> R.string.effect_dream
            "Fancy", "fantasy" -> R.string.effect_fantasy
            "popular","Popular" -> R.string.effect_popular
            "Shuffle" -> R.string.shuffle
            "Sepia" -> R.string.particle_sepia
            "Atmosphere", "atmosphere" -> R.string.particle_atmosphere
            "Float" -> R.string.transitions_float
            "Light" -> R.string.light
            "Love" -> R.string.particle_love
            "Mix" -> R.string.transitions_mix
            "Mg" -> R.string.transitions_mg
            "common","Common" -> R.string.common
            "Game","game" -> R.string.music_game
            "Erase" -> R.string.erase
            "greeting" -> R.string.greeting
            "Advanced" -> R.string.advanced
            "bling","Bling" -> R.string.effect_bling
            "Particle" -> R.string.transitions_particle
            "attitude" -> R.string.attitude
            "Beauty" -> R.string.beauty
            "color","Color" -> R.string.color
            "fashion" -> R.string.fashion
            "weather" -> R.string.effect_weather
            "Weather" -> R.string.weather
            "food" -> R.string.food
            "obon" -> R.string.obon
            "Holiday","holiday" -> R.string.holiday
            "opening" -> R.string.opening
            "birthday" -> R.string.birthday
            "transition" -> R.string.transition
            "sport","activity" -> R.string.sport
            "travel" -> R.string.traveling
            "wedding" -> R.string.wedding
            "Graph" -> R.string.transitions_graph
            "daily" -> R.string.daily
            "Daily" -> R.string.filter_set_daily
            "holi" -> R.string.holi
            "scenery" -> R.string.scenery
            "Interest" -> R.string.transitions_interest
            "Glitch" -> R.string.glitch
            "space" -> R.string.space_lan
            "Nature" -> R.string.natural
            "nature" -> R.string.effect_nature
            "celebration","Celebration","celebration_compose" -> R.string.celebration
            "beat" -> R.string.beat
            "Normal" -> R.string.frame_normal
            "general" -> R.string.general
            "womenday" -> R.string.womenday
            "childrenday" -> R.string.childrenday
            "teacherday" -> R.string.teacherday
            "fatherday" -> R.string.fatherday
            "motherday" -> R.string.motherday
            "life" -> R.string.life
            "landscape" -> R.string.landscape
            "shivratri" -> R.string.shivratri
            "baby" -> R.string.baby
            "Selfie" -> R.string.frame_selfie
            "halloween" -> R.string.halloween
            "ending" -> R.string.ending
            "love" -> R.string.love
            "easter" -> R.string.easter
            "onam" -> R.string.onam
            "independence" -> R.string.independence
            "divali" -> R.string.divali
            "Cartoon" -> R.string.transitions_cartoon
            "Spring" -> R.string.frame_spring
            "Slide" -> R.string.transitions_slide
            "Merge","merge" -> R.string.transitions_merge
            "Meteor" -> R.string.meteor
            "christmas" -> R.string.christmas
            "valentine" -> R.string.valentines_day
            "valentine_compose","Valentine" -> R.string.valentine
            "newyear" -> R.string.new_year
            "rakshabandhan" -> R.string.rakshabandhan
            "friend" -> R.string.friend
            "stars" -> R.string.effect_stars
            "Simple" -> R.string.effect_simple
            "hot","Hot" -> R.string.hot
            "Halloween" -> R.string.halloween
            "Thanksgiving" -> R.string.thanksgiving
            "New Year" -> R.string.new_year
            "shining" -> R.string.shining
            "Christmas" -> R.string.christmas
            "Newyear" -> R.string.new_year
            "Classic" -> R.string.transitions_classic
            "Happy" -> R.string.music_type_happy
            "dynamic" -> R.string.effect_dynamic
            else -> R.string.label
        }
    }
}
