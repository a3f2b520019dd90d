/*
 * Checks that transition templates and configs give their series' types in order, and their frame
 * durations under both hook names. It checks that the filter factory builds the right filter class
 * per type, and that the database converters map a stored value back to the same constant.
 */
package com.prisario.mediasdk.module.opengl.transition

import app.template.newyear.Duration13TransitionTemplate
import app.template.newyear.Ratio916TransitionTemplateA
import app.transition.config.Period39Config
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.entity.localRepository.TransitionSeriesConverter
import com.prisario.videoeditor.entity.localRepository.TransitionTypeConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TransitionSeriesTest {

    @Test
    fun templatePicksTheSeriesTransitionsInOrder() {
        val template = Duration13TransitionTemplate()
        val types = TransitionSeries.DURATION_13.types
        // Index i takes types[i % types.size], so after the last type the series starts again at
        // the first.
        val picked = (0 until 9).map { template.getTransitionFilter(it).transitionType }
        assertEquals((0 until 9).map { types[it % types.size] }, picked)
        // The subclass's getFrameDuration is read under the other hook name too.
        assertEquals(2000L, template.getDuration(0))
        assertEquals(1840L, template.getDuration(5))
        assertEquals(3073L, template.getDuration(12))
    }

    @Test
    fun ratioTemplateAndConfigAnswerUnderBothHookNames() {
        val ratio = Ratio916TransitionTemplateA()
        // The template's transitionType is the series object itself.
        assertSame(TransitionSeries.RATIO_916_A, ratio.transitionType)
        assertEquals(RatioType._9_16, ratio.ratioType)
        assertEquals(1850L, ratio.getDuration(18))
        val config = Period39Config()
        assertSame(TransitionSeries.PERIOD_39, config.transitionType)
        assertSame(TransitionSeries.PERIOD_39.types[1], config.getTransitionFilter(41).transitionType)
    }

    @Test
    fun factoryBuildsTheTypesFilterAndNoneHasNoTransition() {
        assertTrue(TransitionFilterFactory.create(TransitionType.PAG_MG1) is PAGDownloadFilter)
        assertTrue(TransitionFilterFactory.create(TransitionType.PAG_TWO_BG) is PAGDownTwoTransitionFilter)
        // NONE still gets a filter from the factory, one whose existTransition is false.
        assertTrue(TransitionFilterFactory.create(TransitionType.FADE_IN).existTransition())
        assertFalse(TransitionFilterFactory.create(TransitionType.NONE).existTransition())
    }

    @Test
    fun convertersReadBackWhatTheyStore() {
        val series = TransitionSeriesConverter()
        // assertSame shows that a stored value reads back as the very constant, not an equal copy.
        assertSame(TransitionSeries.PAG_12, series.convertToEntityProperty(series.convertToDatabaseValue(TransitionSeries.PAG_12)))
        val type = TransitionTypeConverter()
        assertSame(TransitionType.WAVE, type.convertToEntityProperty(type.convertToDatabaseValue(TransitionType.WAVE)))
    }
}
