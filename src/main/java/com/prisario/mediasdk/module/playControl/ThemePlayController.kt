/*
 * Renders a themed slideshow of media items through OpenGL ES, with a PlayerController supplying
 * decoded video frames and a ThemeManager turning them into animated theme frames. Each frame is
 * drawn by the active theme manager, its next-item action and the particles into an offscreen
 * framebuffer, whose first texture FrameRenderer then composites to the screen. Seek methods
 * update the shared currentIndex and currentItem, then either hand the seek to PlayerController or
 * rebuild the theme action through updateFrame. An opening-credit item bypasses the theme and is
 * drawn by renderCredit from a PAG player through two blur passes. setDataSource must run before
 * onCreate and drawing, and onSizeChanged must run before the first draw, because those paths
 * dereference mediaConfig and use the framebuffer.
 */
package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.util.Log
import config.AppConfig
import com.prisario.mediasdk.common.utils.MatrixUtils
import com.prisario.mediasdk.module.entity.BGInfo
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaItemOpenCredit
import com.prisario.mediasdk.module.entity.MediaMatrix
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.mediacodec.MediaClipper
import com.prisario.mediasdk.module.opengl.FrameRenderer
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.filter.BlurFilter
import com.prisario.mediasdk.module.opengl.filter.CreditFilter
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.particle.PAGNoBgParticle
import com.prisario.mediasdk.module.opengl.particle.ParticleGroup
import com.prisario.mediasdk.module.opengl.theme.ThemeFactory
import com.prisario.mediasdk.module.opengl.theme.action.ActionStatus
import com.prisario.mediasdk.module.opengl.theme.action.BaseTimeThemeExample
import com.prisario.mediasdk.module.opengl.theme.action.StaticAction
import com.prisario.mediasdk.module.opengl.theme.action.ThemeAction
import media.view.CollectionUtils
import util.FramebufferUtils
import util.GlStateHelper
import org.libpag.PAGPlayer
import org.libpag.PAGSurface
import texture.TextureUtils
import base.BaseTimeThemeManager
import base.IGlobalWidget
import base.ThemeManager
import base.ThemeNoneManager
import base.ThemeOpenglManager
import kotlin.Pair
import kotlin.Triple

/**
 * PlaybackRenderer whose GL callbacks (onCreate, onSizeChanged, onDrawFrame) are expected on the
 * GL thread; other calls reach that thread through the runnable set by setRunnable.
 */
class ThemePlayController : PlaybackRenderer {

    /**
     * Passed to PlayerController at construction, and used here only to request a new render after
     * seeks and item edits.
     */
    private val callback: RenderCallback?
    private var playerController: PlayerController? = null
    /**
     * Composites textureIds[0] onto the screen each frame; its outer transition hooks are routed
     * back to the current themeManager.
     */
    private var renderer: FrameRenderer? = FrameRenderer()
    /**
     * Two textures of view size, allocated by createFrameBuffer; index 0 is the draw target bound
     * with framebufferIds[0] and fed to the renderer. Both are set to -1 after recycleFramebuffer.
     */
    private var textureIds: IntArray = IntArray(2)
    /**
     * The single offscreen framebuffer name, regenerated on every size change and theme reload.
     */
    private var framebufferIds: IntArray = IntArray(1)
    /**
     * Status from the last getStatusAfterDraw, handed to FrameRenderer.onDrawFrame with the frame
     * position.
     */
    private var status: ActionStatus = ActionStatus.ENTER
    /**
     * Ordered timeline items; currentIndex indexes into it, and several seek methods index it
     * directly, so an out-of-range index throws IndexOutOfBoundsException.
     */
    private var dataSource: List<MediaItem> = ArrayList()
    /**
     * Kept so each newly created theme manager that implements IGlobalWidget receives the same
     * bitmaps again.
     */
    private var bitmaps: List<Bitmap>? = null
    @Volatile
    private var currentIndex: Int = 0

    /**
     * Created lazily in updateFrame for an opening-credit item. While it is non-null,
     * getStartIndex shifts back by one.
     */
    private var creditPlayer: PAGPlayer? = null
    /**
     * Texture the PAG player renders into; stays -1 until the first credit item is shown.
     */
    private var creditTextureId: Int = -1
    /**
     * Draws the credit texture last in renderCredit, on top of the blurred background.
     */
    private var creditFilter: CreditFilter? = null
    /**
     * The horizontal pass blurs the credit texture into the offscreen texture; the vertical pass
     * blurs that result onto the screen.
     */
    private var horizontalBlurFilter: BlurFilter? = null
    /**
     * Vertical pass of the credit background blur, read from textureIds[0].
     */
    private var verticalBlurFilter: BlurFilter? = null

    /**
     * 进度监听
     * */
    private var progressListener: ((Int) -> Unit)? = null

    /**
     * Action prepared ahead for the next item by prepareNextAction. While the current action
     * reports OUT, it is fed the next video frame and drawn, so the two items overlap.
     */
    private var currentAction: ThemeAction? = null
    /**
     * Created only when the theme type reports no particle type; otherwise it stays null and every
     * particle call is skipped.
     */
    private var particleManager: ParticleGroup? = null

    /**
     * Read with !! in onCreate, onDrawFrame, clearAndSetStrength and renderCredit, so it must be
     * set by setDataSource first.
     */
    private var mediaConfig: MediaConfig? = null
    /**
     * Item being shown; kept in step with currentIndex by the seek methods, and by
     * setCurrentItemEvent through indexOf.
     */
    private var currentItem: MediaItem? = null

    /**
     * Read by updateFrame to force the prepareAction path used by OpenGL themes.
     */
    private var isPlaying: Boolean = false
    /**
     * One-shot flag handed to PlayerController in onCreate and cleared at its end, so it affects
     * only the next onCreate.
     */
    private var renderOnStart: Boolean = false

    /**
     * Executor supplied by the host. When it is null, seekWithTriple runs its work inline and
     * dispatchRunnable drops the work.
     */
    private var runnable: ((Runnable) -> Unit)? = null

    /**
     * Identity matrix flipped in the constructor; passed to particles in the non-OpenGL path of
     * updateFrame.
     */
    private var matrix: FloatArray = FloatArray(16)

    /**
     * True when the last onSizeChanged received a width or height different from the stored one.
     */
    private var sizeChanged: Boolean = false
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Left/top of the view on screen, reused as the viewport origin in renderCredit and when theme
     * managers are rebuilt.
     */
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    /**
     * Full surface size; each draw clears this whole area before narrowing the viewport to the
     * view.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * 导出时为true
     * */
    private var hasDisableTransition: Boolean = false

    /**
     * Creates the PlayerController attached to this renderer, prepares the particle matrix and
     * hooks FrameRenderer's outer transition callbacks to this instance.
     */
    constructor(callback: RenderCallback?) {
        this.callback = callback
        playerController = PlayerController().also {
            it.attach(this, callback)
        }
        matrix = MatrixUtils.getOriginalMatrix()
        MatrixUtils.flip(matrix, false, true)
        // Bound as method references so the hooks always reach whatever themeManager is current
        // when they fire, including after reloadTheme or reinitialize.
        renderer?.setOuterTransitionRender(this::outerTransitionRender)
        renderer?.setOuterTransitionRenderLast(this::outerTransitionRenderLast)
    }

    /**
     * Takes effect only if called before onCreate, which forwards the value and then resets it.
     */
    fun setRenderOnStart(renderOnStart: Boolean) {
        this.renderOnStart = renderOnStart
    }

    /**
     * Builds GL-side state between GLLifecycle.begin and end. Order matters: particleManager must
     * exist before updateParticles, and themeManager before the isTimeTheme check, which tests its
     * type.
     */
    override fun onCreate() {
        GLLifecycle.begin()
        playerController?.setInitialRender(renderOnStart)
        playerController?.onCreate()
        renderer?.onCreate()
        // A null particle type means this theme uses the generic particle group from ThemeFactory.
        particleManager = if (AppConfig.themeType.getParticleType() == null)
            ThemeFactory.createParticleGroup() else null
        particleManager?.onPrepared()
        // A none theme gets ThemeNoneManager; otherwise the factory picks the manager for the
        // current AppConfig theme.
        if (mediaConfig!!.isNoneTheme) {
            themeManager = ThemeNoneManager()
        } else {
            themeManager = ThemeFactory.createManager()
        }
        // Time-based managers are told whether any item is video, through a full scan of
        // dataSource.
        if (isTimeTheme) {
            (themeManager as BaseTimeThemeManager).setHasVideo(hasVideo())
        }
        if (themeManager is IGlobalWidget) {
            bitmaps?.let {
                (themeManager as IGlobalWidget).setBitmaps(it)
            }
        }
        themeManager?.onCreate()
        if (themeManager is ThemeOpenglManager) {
            (themeManager as ThemeOpenglManager).setBackground(mediaConfig?.bgInfo)
        }
        // Gives the renderer the last PAG particle found in the new particle group.
        updateParticles()
        renderer?.setGlobalParticles(mediaConfig?.globalParticles)
        renderOnStart = false
        GLLifecycle.end()
    }

    /**
     * Reallocates the offscreen textures at the new view size and propagates the geometry to the
     * player, renderer, theme and particles. A real size change, outside export, restarts playback
     * from the start.
     */
    override fun onSizeChanged(left: Int, top: Int, width: Int, height: Int, screenWidth: Int, screenHeight: Int) {
        GLLifecycle.beginSize()
        // Compared against the stored size before it is overwritten; the first call with a
        // non-zero size therefore counts as a change.
        sizeChanged = false
        if (viewHeight != height || viewWidth != width) {
            sizeChanged = true
        }
        viewWidth = width
        viewHeight = height
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
        this.offsetX = left
        this.offsetY = top
        // Runs on every call, even when the size is unchanged, so the texture contents are always
        // discarded here.
        recreateFramebuffer(width, height)
        playerController?.setSize(left, top, width, height, screenWidth, screenHeight)
        renderer?.setSize(left, top, width, height, screenWidth, screenHeight)
        // Only unchanged sizes, or any size during export, refresh particles here; changed sizes
        // outside export get a full seekToStart below instead.
        if (!sizeChanged || hasDisableTransition) {
            updateParticles()
        }
        themeManager?.onSizeChanged(left, top, width, height, screenWidth, screenHeight)
        themeManager?.onLayout()
        // Origin 0,0 because particles draw into the offscreen texture, which is view-sized, and
        // not at the on-screen offset.
        particleManager?.setSize(0, 0, width, height, screenWidth, screenHeight)
        // Placed after the theme relayout so the rebuilt frame uses the new geometry.
        if (sizeChanged && !hasDisableTransition) {
            seekToStart()
        }
        // Restores the current item's pan/zoom on the renderer after the size change.
        currentItem?.let {
            renderer?.setMediaMatrix(it.mediaMatrix)
        }
        GLLifecycle.end()
    }

    /**
     * Clears the full surface with the grey level clearColor (the same value for red, green and
     * blue, alpha 1), then draws the theme offscreen and composites it at view size.
     */
    override fun onDrawFrame(position: Int) {
        GLLifecycle.beginDraw()
        GLES20.glViewport(0, 0, screenWidth, screenHeight)
        GLES20.glClearColor(mediaConfig!!.clearColor, mediaConfig!!.clearColor, mediaConfig!!.clearColor, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // The viewport is reset to view size at origin 0,0 before offscreen drawing, which targets
        // the view-sized texture.
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        // Must run before the renderer draws, because it fills textureIds[0] and decides the
        // status the renderer uses.
        status = getStatusAfterDraw(position)
        renderer?.setTextureId(textureIds[0])
        renderer?.onDrawFrame(status, position)
        GLLifecycle.end()
    }

    /**
     * Releases everything without GLLifecycle brackets; playerController and themeManager become
     * null, so later seek or draw calls either no-op or hit the !! on playerController.
     */
    override fun onDestroy() {
        playerController?.onDestroy()
        renderer?.onDestroy()
        themeManager?.onDestroy()
        particleManager?.onDestroy()
        recycleFramebuffer()
        playerController = null
        themeManager = null
        creditPlayer?.release()
        creditPlayer = null
        creditFilter?.onDestroy()
        creditFilter = null
    }

    /**
     * Rebuilds the frame at time 0 of the current item, not of the first item.
     */
    fun seekToStart() {
        seekToTime(0)
    }

    /**
     * Passes position only to the player; the local state always resets to item 0, even when
     * position lies in a later item.
     */
    fun seekAndDraw(position: Int) {
        playerController?.seekAndDraw()
        playerController?.seekWithTriple(Pair(0, position), Triple(true, false, false), {}, false)
        currentIndex = 0
        renderer?.reset()
        if (dataSource.isNotEmpty()) {
            currentItem = dataSource[0]
        }
    }

    /**
     * Also pushes the bitmaps into the current theme manager if it implements IGlobalWidget; later
     * managers receive them from this.bitmaps.
     */
    override fun setBitmaps(bitmaps: List<Bitmap>?) {
        this.bitmaps = bitmaps
        playerController?.setBitmaps(bitmaps)
        if (themeManager is IGlobalWidget) {
            this.bitmaps?.let {
                (themeManager as IGlobalWidget).setBitmaps(it)
            }
        }
    }

    /**
     * Seeks the renderer to time within the current item, then rebuilds the theme action through
     * updateFrame. An empty list skips only the renderer seek.
     */
    fun seekToTime(time: Long) {
        if (dataSource.isNotEmpty()) {
            try {
                var index = currentIndex
                val size = dataSource.size
                val item: MediaItem
                // An index outside the list, such as the -1 that indexOf gives in
                // setCurrentItemEvent, falls back to item 0: with three items and currentIndex 3,
                // item 0 is sought at index 0.
                if (currentIndex < 0 || currentIndex >= size) {
                    item = dataSource[0]
                    index = 0
                } else {
                    item = dataSource[currentIndex]
                }
                renderer?.seekItem(item, index, time)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        updateFrame()
    }

    /**
     * position.first is the item index, position.second the player frame and position.third the
     * time inside the item. An index outside dataSource throws before anything is posted.
     */
    fun seekWithTriple(
        position: Triple<Int, Long, Long>,
        flag: Boolean,
    ) {
        currentIndex = position.first
        currentItem = dataSource[currentIndex]
        // With a runnable, the work is posted; only this path also calls
        // playerController.seekFrame with position.second.
        runnable?.invoke(Runnable {
            playerController?.setRenderOnStart(currentIndex, flag)
            playerController?.seekFrame(position.second)
            progressListener?.invoke(currentIndex)
            renderer?.seekItem(dataSource[currentIndex], currentIndex, position.third)
            updateFrame()
            // For a photo item with flag set, the theme draws a preview frame straight away and
            // notifyFinished requests a render.
            if (flag && currentItem is PhotoMediaItem) {
                themeManager?.action?.drawFramePreview()
                notifyFinished()
            }
        }) ?: run {
            playerController?.setRenderOnStart(currentIndex, flag)
            renderer?.seekItem(dataSource[currentIndex], currentIndex, position.third)
            progressListener?.invoke(currentIndex)
            updateFrame()
            if (flag && currentItem is PhotoMediaItem) {
                themeManager?.action?.drawFramePreview()
                notifyFinished()
            }
        }
    }

    /**
     * Prepares what the next draw shows: a credit item sets up PAG rendering and returns, and any
     * other item rebuilds the theme action for getStartIndex.
     */
    fun updateFrame() {
        // Only a credit item that has a PAG file takes this path; one without a file falls through
        // to the theme path.
        if (currentItem is MediaItemOpenCredit) {
            (currentItem as MediaItemOpenCredit).creditPagFile?.let {
                // Texture and player are sized to the PAG composition and created once; later
                // credit items only swap the composition.
                if (creditPlayer == null) {
                    creditTextureId = TextureUtils.createTexture(it.width(), it.height())
                    creditPlayer = PAGPlayer()
                    val pagSurface = PAGSurface.FromTexture(creditTextureId, it.width(), it.height())
                    creditPlayer?.setSurface(pagSurface)
                }
                creditPlayer?.setComposition(it)
                // Filters are adapted to the view size current at creation. They are rebuilt only
                // after creditFilter is destroyed in onDestroy, releaseResources or reinitialize.
                if (creditFilter == null) {
                    creditFilter = CreditFilter()
                    creditFilter?.create()
                    creditFilter?.adapterVertex(it.width(), it.height(), viewWidth, viewHeight)
                    horizontalBlurFilter = BlurFilter.newInstance(25).setHorizontalStep(1.5f).setEnable(true)
                    verticalBlurFilter = BlurFilter.newInstance(25).setVerticalStep(1.5f).setEnable(true)
                    horizontalBlurFilter?.create()
                    horizontalBlurFilter?.onSizeChanged(viewWidth, viewHeight)
                    horizontalBlurFilter?.setInputSize(it.width(), it.height(), 0, viewWidth, viewHeight)
                    verticalBlurFilter?.create()
                    verticalBlurFilter?.onSizeChanged(viewWidth, viewHeight)
                    verticalBlurFilter?.setInputSize(it.width(), it.height(), 0, viewWidth, viewHeight)
                }
                creditFilter?.setTextureId(creditTextureId)
                // The early return leaves the theme action untouched while the credit is shown.
                return
            }
        }
        // OpenGL themes, or playback in progress, always get a fresh action for the start item.
        if (themeManager is ThemeOpenglManager || isPlaying) {
            //重设动画
            themeManager?.let { manager ->
                try {
                    manager.prepareAction(renderer, currentItem, getStartIndex())
                    currentItem?.let {
                        // pagDuration is kept when it is 0, when the item exits by transition, or
                        // for the first item; otherwise it becomes the action's enterTime. For
                        // example, item 2 with pagDuration 3000 and enterTime 500 ends at 500.
                        if (it.pagDuration == 0L || it.isTransitionExit || currentIndex == 0) return@let
                        it.pagDuration = manager.action!!.enterTime
                    }
                    // A null currentItem or action throws here and is printed by the catch below,
                    // so the duration is simply not set.
                    renderer?.setTimeDuration(currentItem!!.pagDuration)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            //重设动画
            renderer?.setTimeDuration(currentItem!!.pagDuration)
            // Special themes prepare the action and also receive the full item list; the rest
            // reuse or create actions through prepareNextAction.
            if (ThemeFactory.isSpecialTheme(AppConfig.themeType)) {
                themeManager?.prepareAction(renderer, currentItem, getStartIndex())
                themeManager?.setItems(dataSource, getStartIndex())
            } else {
                try {
                    prepareNextAction()
                } catch (e: Exception) {
                    // A failing theme is logged with its enum name and the frame is left as it
                    // was.
                    Log.e("ThemeError", "errorTheme: ${AppConfig.themeType.enumName}")
                }
                // Particles follow the index, not getStartIndex, so they do not shift for credits.
                particleManager?.onSeek(currentIndex)
                particleManager?.setMatrix(matrix)
            }
        }
    }

    /**
     * Reuses the action pre-built for the start item when it is usable (start above 0, not null,
     * not a StaticAction, texture not -1); otherwise it prepares a fresh one. It then pre-builds
     * the action for the next item.
     */
    private fun prepareNextAction() {
        val start = getStartIndex()
        if (start <= 0 || currentAction == null || currentAction is StaticAction || currentAction!!.texture == -1) {
            themeManager?.prepareAction(renderer, currentItem, start)
        } else {
            themeManager?.setAction(currentAction)
            themeManager?.setActionAt(currentAction, start)
        }
        // With four items, start 1 pre-builds the action for item 2, while start 3 is the last
        // item and builds none.
        if (start < dataSource.size - 1) {
            val nextIndex = start + 1
            if (dataSource[nextIndex] is MediaItemOpenCredit) {
                // A credit item next leaves currentAction holding its previous value.
                return
            }
            currentAction = themeManager?.createAction(dataSource[nextIndex], nextIndex)
            if (start < dataSource.size - 1) {
                val next = dataSource[nextIndex]
                if (next.isVideo) {

                }
            }
        }
    }

    /**
     * Renders one theme frame into textureIds[0] and returns the status the renderer should use;
     * when the current action is null, nothing is drawn and the status is STAY.
     */
    private fun getStatusAfterDraw(position: Int): ActionStatus {
        if (CollectionUtils.isNullAction(themeManager?.action)) {
            return ActionStatus.STAY
        }
        themeManager?.prepareFrame(position)
        playerController?.renderFrame()
        // Needs playerController, which onDestroy sets to null.
        themeManager?.drawVideoFrame(playerController!!.getCurrentFrame())
        // During the current action's OUT phase, the pre-built next action receives the player's
        // next frame so both items can be drawn in the transition.
        if (null != currentAction && themeManager?.action?.status === ActionStatus.OUT) {
            currentAction?.drawVideoFrame(playerController!!.getFrame())
        }
        // Time themes draw by absolute position, report their own action status, and skip the
        // next-action overlap.
        if (isTimeTheme) {
            FramebufferUtils.bind(framebufferIds[0], textureIds[0])
            (themeManager as BaseTimeThemeManager).drawTimeFrame(position)
            particleManager?.onDraw()
            FramebufferUtils.unbind()
            return themeManager?.action?.status ?: ActionStatus.STAY
        } else {
            FramebufferUtils.bind(framebufferIds[0], textureIds[0])
            themeManager?.onDraw()
            themeManager?.onDrawFrame(position)
            // The overlap is skipped for the last item, since no next item follows; seekAfter is
            // called before the next action draws.
            if (null != currentAction && themeManager?.action?.status === ActionStatus.OUT
                && currentIndex != dataSource.size - 1
            ) {
                playerController?.seekAfter()
                currentAction?.drawFrame()
            }
            themeManager?.onUpdate()
            themeManager?.drawFrame(position)
            particleManager?.onDraw()
            FramebufferUtils.unbind()
            // Only OpenGL managers report a live status; every other manager yields STAY.
            return if (themeManager is ThemeOpenglManager) {
                themeManager!!.actionStatus
            } else {
                ActionStatus.STAY
            }
        }
    }

    /**
     * True at the first video item; false for an empty list.
     */
    fun hasVideo(): Boolean {
        val size = dataSource.size
        for (i in 0 until size) {
            val item = dataSource[i]
            if (item.isVideo) {
                return true
            }
        }
        return false
    }

    /**
     * Marks the texture names -1 after deletion; createFrameBuffer tests that value.
     */
    private fun recycleFramebuffer() {
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0)
        GLES20.glDeleteTextures(TEXTURE_COUNT, textureIds, 0)
        for (i in 0 until TEXTURE_COUNT) {
            textureIds[i] = -1
        }
    }

    /**
     * Leaves the default framebuffer bound so no following draw lands offscreen by accident.
     */
    private fun recreateFramebuffer(width: Int, height: Int) {
        recycleFramebuffer()
        GLES20.glGenFramebuffers(1, framebufferIds, 0)
        createFrameBuffer(width, height)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Allocates TEXTURE_COUNT empty RGBA textures of width × height with edge clamping and linear
     * filtering; a zero size gives zero-sized textures.
     */
    private fun createFrameBuffer(width: Int, height: Int) {
        GLES20.glGenTextures(TEXTURE_COUNT, textureIds, 0)
        // If the first name is still -1 after generation, generation is tried once more.
        if (textureIds[0] == -1) {
            GLES20.glGenTextures(TEXTURE_COUNT, textureIds, 0)
        }
        for (i in 0 until TEXTURE_COUNT) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i])
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        }
    }

    /**
     * Forwards the renderer's transition offset to the current theme manager; a no-op when there
     * is none.
     */
    fun outerTransitionRender(offset: Int) {
        themeManager?.setOffset(offset)
    }

    /**
     * Forwards the renderer's last transition layer id to the current theme manager.
     */
    fun outerTransitionRenderLast(layerId: Int) {
        themeManager?.setLayer(layerId)
    }

    /**
     * Must run before onCreate and any draw, because those paths read mediaConfig with !!.
     */
    fun setDataSource(dataSource: List<MediaItem>, doodles: List<DoodleItem>?, mediaConfig: MediaConfig) {
        this.dataSource = dataSource
        this.mediaConfig = mediaConfig
        playerController?.setDataSource(dataSource, mediaConfig)
        renderer?.setDoodleItems(doodles, false)
        renderer?.setBorder(mediaConfig.innerBorder)
    }

    fun setDoodleItems(doodles: List<DoodleItem>?, refresh: Boolean) {
        renderer?.setDoodleItems(doodles, refresh)
    }

    /**
     * Only OpenGL managers accept a background. With start set, the frame is rebuilt from time 0
     * of the current item.
     */
    fun setBackground(info: BGInfo?, start: Boolean) {
        if (themeManager is ThemeOpenglManager) {
            (themeManager as ThemeOpenglManager).setBackground(info)
        }
        if (start) {
            seekToStart()
        }
    }

    override fun pause() {
        playerController?.pause()
    }

    override fun resumeRender() {
        playerController?.resumeRender()
    }

    fun setTransitionEnabled(enabled: Boolean) {
        renderer?.setTransitionEnabled(enabled)
    }

    /**
     * Clears the surface in the same way as onDrawFrame, then sets the strength on the current
     * action's filter.
     */
    override fun clearAndSetStrength(strength: Float, paths: MutableList<String>?, attach: Boolean) {
        GLES20.glViewport(0, 0, screenWidth, screenHeight)
        GLES20.glClearColor(mediaConfig!!.clearColor, mediaConfig!!.clearColor, mediaConfig!!.clearColor, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        themeManager?.action?.setFilterStrength(strength)
    }

    /**
     * An item not in the list gives index -1; seekToTime then falls back to item 0, while
     * currentItem keeps the given item.
     */
    fun setCurrentItemEvent(currentItem: MediaItem?) {
        this.currentItem = currentItem
        renderer?.setMediaMatrix(currentItem?.mediaMatrix)
        this.currentIndex = dataSource.indexOf(currentItem)
        playerController?.setCurrentItem(currentItem)
    }

    /**
     * Replaces the list without touching currentIndex, so a shorter list can leave it out of range
     * for the seek methods.
     */
    fun setItems(dataSource: List<MediaItem>) {
        this.dataSource = dataSource
        playerController?.setDataSource(dataSource, mediaConfig)
    }

    fun setGlobalParticles(particles: GlobalParticles?) {
        renderer?.setGlobalParticles(particles)
    }

    /**
     * The particle list is refreshed only when no PAG particle is given, before both are handed to
     * the renderer.
     */
    fun attachParticle(p: ParticleGroup?, noBgParticle: PAGNoBgParticle?) {
        noBgParticle ?: updateParticles()
        renderer?.attachParticle(p, noBgParticle)
    }

    fun setBorder(border: InnerBorder?) {
        renderer?.setBorder(border)
    }

    /**
     * Applies the border and resets the renderer's transition mode to 0, as notifyFinished does.
     */
    fun updateInnerBorder(innerBorder: InnerBorder) {
        renderer?.updateInnerBorder(innerBorder)
        renderer?.setTransitionMode(0)
    }

    /**
     * Marks export in progress so size changes do not seek back to the start, then passes the
     * index flag and callback to the player.
     */
    fun beginExport(exportIndex: Boolean, exportCallback: MediaClipper.ExportCallback?) {
        hasDisableTransition = true
        playerController?.setRenderOnStart(exportIndex)
        playerController?.setExportCallback(exportCallback)
    }

    /**
     * 播放效果
     * */
    fun startPlayback() {
        // Flags the next render as a start render and then starts the player.
        playerController?.setRenderOnStart(true)
        playerController?.setPlay(true)
    }

    /**
     * Replaced by onCreate, reinitialize and reloadTheme; null after onDestroy and releaseAll.
     */
    private var themeManager: ThemeManager? = null
    val currentThemeManager: ThemeManager? get() = themeManager

    /**
     * After release, the kept bitmaps are given back to the manager so it can draw again without a
     * new setBitmaps call.
     */
    override fun releaseResources() {
        themeManager?.release()
        if (themeManager is IGlobalWidget) {
            bitmaps?.let {
                (themeManager as IGlobalWidget).setBitmaps(it)
            }
        }
        creditPlayer?.release()
        creditPlayer = null
        creditFilter?.onDestroy()
        creditFilter = null
    }

    /**
     * 赋值主题及其它
     * */
    fun reinitialize(mediaConfig: MediaConfig?, bitmaps: MutableList<Bitmap>?) {
        // Tears down the theme, particles, credit and next action, then rebuilds them for the
        // current AppConfig theme and seeks to item 0. The dataSource[0] access throws when the
        // list is empty.
        themeManager?.onDestroy()
        particleManager?.onDestroy()
        creditPlayer?.release()
        creditPlayer = null
        creditFilter?.onDestroy()
        creditFilter = null
        stopPlayback()
        releaseActionAndTexture()
        recreateFramebuffer(viewWidth, viewHeight)
        // This and the next steps mirror onCreate but skip the none-theme and time-theme checks.
        themeManager = ThemeFactory.createManager()
        themeManager?.let {
            if (it is IGlobalWidget) {
                this.bitmaps = bitmaps
                bitmaps?.let { bms ->
                    it.setBitmaps(bms)
                }
            }
        }
        themeManager?.onCreate()
        themeManager?.onSizeChanged(offsetX, offsetY, viewWidth, viewHeight, screenWidth, screenHeight)
        themeManager?.onLayout()
        if (themeManager is ThemeOpenglManager) {
            (themeManager as ThemeOpenglManager).setBackground(mediaConfig?.bgInfo)
        }
        particleManager =
            if (AppConfig.themeType.getParticleType() == null) ThemeFactory.createParticleGroup() else null
        particleManager?.onPrepared()
        updateParticles()
        // Global particles come from AppConfig here, while onCreate and reloadTheme use
        // mediaConfig.
        renderer?.setGlobalParticles(AppConfig.globalParticles)
        renderer?.setSize(offsetX, offsetY, viewWidth, viewHeight, screenWidth, screenHeight)
        renderer?.reset()
        particleManager?.setSize(0, 0, viewWidth, viewHeight, screenWidth, screenHeight)
        playerController?.setInitialRender(true)
        currentIndex = 0
        currentItem = dataSource[0]
        // Seeks to item 0, time 0, and reports progress 0 once the player finishes the seek.
        playerController?.seekWithTriple(Pair(0, 0), Triple(true, false, true), {
            progressListener?.invoke(0)
        })
    }

    /**
     * Finds the last PAGNoBgParticle among the particle children and gives it to the renderer,
     * unless the global particles are themselves PAG. With no particle manager, it clears the
     * renderer's PAG particle.
     */
    fun updateParticles() {
        val r = renderer ?: return
        var noBgParticle: PAGNoBgParticle? = null
        val children = particleManager?.children
        if (children != null) {
            // 取最后一个PAG粒子
            for (child in children) {
                if (PAGNoBgParticle::class.java.isAssignableFrom(child.javaClass)) {
                    noBgParticle = child as PAGNoBgParticle
                }
            }
            // When global particles are PAG, the renderer's PAG particle is left as it was.
            if (mediaConfig?.globalParticles?.isPagParticle == true) {
                return
            }
            r.setPagParticle(noBgParticle)
            return
        }
        r.setPagParticle(null)
    }

    fun setRunnable(runnable: ((Runnable) -> Unit)?) {
        this.runnable = runnable
    }

    /**
     * Runs nothing when no runnable is set.
     */
    fun dispatchRunnable(runnable: Runnable) {
        this.runnable?.invoke(runnable)
    }

    /**
     * Stores the pan/zoom in the current item's MediaMatrix, creating it if absent, then rebuilds
     * and redraws the frame on the runnable's thread.
     */
    override fun onSizeChangedItem(scale: Float, offsetX: Int, offsetY: Int, originX: Int, originY: Int) {
        if (currentItem?.mediaMatrix == null) {
            currentItem?.mediaMatrix = MediaMatrix(scale, offsetX, offsetY, originX, originY)
        } else {
            currentItem!!.mediaMatrix.scale = scale
            currentItem!!.mediaMatrix.offsetX = offsetX
            currentItem!!.mediaMatrix.offsetY = offsetY
            currentItem!!.mediaMatrix.originX = originX
            currentItem!!.mediaMatrix.originY = originY
        }
        dispatchRunnable {
            updateFrame()
            callback?.requestRender()
        }
    }

    /**
     * Applies the background, rebuilds from time 0 and resets the transition mode to 0.
     */
    override fun updateBackground(info: BGInfo?) {
        if (themeManager is ThemeOpenglManager) {
            (themeManager as ThemeOpenglManager).setBackground(info)
        }
        seekToStart()
        renderer?.setTransitionMode(0)
    }

    /**
     * Rebuilds the theme manager, particles and renderer for the current theme without destroying
     * the previous manager, then seeks to the first item. With an empty list it stops after
     * resetPlayback.
     */
    fun reloadTheme() {
        recreateFramebuffer(viewWidth, viewHeight)
        themeManager = ThemeFactory.createManager()
        themeManager?.onCreate()
        if (themeManager is IGlobalWidget) {
            bitmaps?.let {
                (themeManager as IGlobalWidget).setBitmaps(it)
            }
        }
        themeManager?.onSizeChanged(offsetX, offsetY, viewWidth, viewHeight, screenWidth, screenHeight)
        themeManager?.onLayout()
        if (themeManager is ThemeOpenglManager) {
            (themeManager as ThemeOpenglManager).setBackground(mediaConfig?.bgInfo)
        }
        particleManager = if (AppConfig.themeType.getParticleType() == null)
            ThemeFactory.createParticleGroup() else null
        particleManager?.onPrepared()
        renderer?.onCreate()
        updateParticles()
        renderer?.setGlobalParticles(mediaConfig?.globalParticles)
        renderer?.setSize(offsetX, offsetY, viewWidth, viewHeight, screenWidth, screenHeight)
        renderer?.reset()
        particleManager?.setSize(0, 0, viewWidth, viewHeight, screenWidth, screenHeight)
        resetPlayback()
        if (CollectionUtils.isEmpty(dataSource)) return
        seekByPair(Pair(0, 0), true)
        seekToStart()
    }

    /**
     * Clears the renderer and frees the theme, particles, framebuffer and credit resources;
     * creditPlayer and creditFilter keep their references.
     */
    fun releaseAll() {
        renderer?.clear()
        themeManager?.onDestroy()
        particleManager?.onDestroy()
        recycleFramebuffer()
        themeManager = null
        creditPlayer?.release()
        creditFilter?.onDestroy()
    }

    /**
     * Drops the pre-built next action so that updateFrame, reached through seekToTime, builds a
     * new one.
     */
    fun resetActionAt(timeMs: Long) {
        if (currentAction != null) {
            currentAction?.onDestroy()
            currentAction = null
        }
        seekToTime(timeMs)
    }

    fun setPlayProgressCallback(callback: ((Int) -> Unit)?) {
        this.progressListener = callback
    }

    /**
     * Converts the player's item and time into a theme time: items after the first add the theme's
     * end offset, so time 1000 with offset 200 becomes 1200.
     */
    override fun applySeek(position: Pair<Int, Int>, flag: Triple<Boolean, Boolean, Boolean>) {
        val timeMs = if (position.first == 0) position.second else {
            position.second + AppConfig.themeType.getEndOffset()
        }
        themeManager?.seekTo(timeMs)
        // During the OUT phase, the next action is sought to the time remaining in the current
        // item: finalDuration 3000 at time 1000 gives 2000.
        if (currentAction != null && themeManager?.action?.status === ActionStatus.OUT) {
            val duration = currentItem!!.finalDuration - position.second.toLong()
            currentAction?.seek(duration.toInt())
        }
    }

    fun notifyFinished() {
        renderer?.setTransitionMode(0)
        callback?.requestRender()
    }

    /**
     * Acts only when the seek is for the current index and flag.first is set: it clears the theme
     * and next action, rebuilds at position.second and redraws the theme at the matching time.
     */
    override fun restoreSeekState(position: Pair<Int, Int>, flag: Triple<Boolean, Boolean, Boolean>) {
        if (currentIndex == position.first && flag.first) {
            themeManager?.clear()
            releaseActionAndTexture()
            seekToTime(position.second.toLong())
            themeManager?.onLayout()
            if (flag.first) {
                // 减去之前条目的时长，得到当前条目内的时间
                var timeMs = position.second
                // With durations 2000 and 3000 and position 2500, the first item is subtracted,
                // leaving 500; the second is longer, so the loop stops at 500. Items with duration
                // 0 are skipped.
                for (item in dataSource) {
                    if (item.finalDuration != 0L && item.finalDuration <= timeMs) {
                        timeMs -= item.finalDuration.toInt()
                        continue
                    }
                    if (item.finalDuration <= timeMs) {
                        timeMs -= item.finalDuration.toInt()
                        continue
                    }
                    break
                }
                if (isTimeTheme) {
                    themeManager?.onUpdate()
                    (themeManager?.action as BaseTimeThemeExample).seekTo(timeMs)
                } else {
                    themeManager?.action?.drawFramePreview()
                }
            }
            // The theme and next action are then aligned with the raw position through applySeek.
            applySeek(position, flag)
            if (flag.second) {
                callback?.requestRender()
            }
        }
    }

    /**
     * Ends the export state set by beginExport and removes the player's export callback.
     */
    fun clearSeekWaiting() {
        hasDisableTransition = false
        playerController?.setExportCallback(null)
    }

    override fun isOpenGlTheme(): Boolean {
        return themeManager is ThemeOpenglManager
    }

    /**
     * The flags are passed as playerSeek, true, false; progress is reported with the index once
     * the player completes the seek.
     */
    override fun seekToIndex(
        currentIndex: Int,
        time: Int,
        playerSeek: Boolean,
    ) {
        this.currentIndex = currentIndex
        this.currentItem = dataSource[this.currentIndex]
        playerController?.seekWithTriple(Pair(currentIndex, time), Triple(playerSeek, true, false), {
            progressListener?.invoke(this.currentIndex)
        })
    }

    /**
     * Same as seekToIndex, but passes sync through to the player.
     */
    fun seekToPosition(currentIndex: Int, timeMs: Int, playerSeek: Boolean, sync: Boolean) {
        this.currentIndex = currentIndex
        this.currentItem = dataSource[this.currentIndex]
        playerController?.seekWithTriple(Pair(currentIndex, timeMs), Triple(playerSeek, true, false), {
            progressListener?.invoke(this.currentIndex)
        }, sync)
    }

    /**
     * A credit player shifts the theme's start item back by one, clamped at 0: index 3 gives 2,
     * and index 0 gives 0.
     */
    fun getStartIndex(): Int {
        return (if (creditPlayer != null) currentIndex - 1 else currentIndex).takeIf { it >= 0 } ?: 0
    }

    /**
     * Unlike seekToIndex, playerSeek goes in the third flag and the first two are false.
     */
    fun seekByPair(position: Pair<Int, Int>, playerSeek: Boolean) {
        this.currentIndex = position.first
        this.currentItem = dataSource[this.currentIndex]
        playerController?.seekWithTriple(position, Triple(false, false, playerSeek), {
            progressListener?.invoke(this.currentIndex)
        })
    }

    fun setVolume(volume: Float) {
        playerController?.setVolume(volume)
    }

    override fun setMuted(muted: Boolean) {
        playerController?.setMuted(muted)
    }

    /**
     * Posted, so it is dropped when no runnable is set.
     */
    override fun startFromBeginning() {
        dispatchRunnable {
            seekToStart()
        }
    }

    fun stopTheme() {
        themeManager?.stop()
    }

    /**
     * Draws the credit item: the PAG frame at the current progress is blurred horizontally into
     * textureIds[0], blurred vertically onto the screen at the view offset, and the sharp credit
     * is drawn on top. The blur filters must already exist from updateFrame.
     */
    fun renderCredit(currentTime: Int) {
        GLES20.glViewport(0, 0, screenWidth, screenHeight)
        GLES20.glClearColor(mediaConfig!!.clearColor, mediaConfig!!.clearColor, mediaConfig!!.clearColor, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GlStateHelper.reset()
        // For example, time 1500 of a 3000-long item gives progress 0.5.
        creditPlayer?.setProgress(ratio(currentTime, currentItem!!.duration))
        creditPlayer?.flush()
        FramebufferUtils.bind(framebufferIds[0], textureIds[0])
        horizontalBlurFilter!!.setTextureId(creditTextureId)
        horizontalBlurFilter!!.draw()
        FramebufferUtils.unbind()
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        GLES20.glViewport(offsetX, offsetY, viewWidth, viewHeight)
        verticalBlurFilter!!.setTextureId(textureIds[0])
        verticalBlurFilter!!.draw()
        creditFilter?.draw()
    }

    /**
     * Sets transition mode 2 before seeking to time 0 of the item.
     */
    fun jumpToIndex(currentIndex: Int, playerSeek: Boolean) {
        this.currentIndex = currentIndex
        renderer?.setTransitionMode(2)
        seekWithTriple(Triple(currentIndex, 0L, 0L), playerSeek)
    }

    /**
     * Seeks close to the item's end: items shorter than 600 go to half their length (400 gives
     * 200), and longer ones to 600 before the end (3000 gives 2400).
     */
    fun seekToItemEnd(currentIndex: Int) {
        val position = if (dataSource[currentIndex].finalDuration < 600) {
            dataSource[currentIndex].finalDuration / 2
        } else {
            dataSource[currentIndex].finalDuration - 600
        }
        playerController?.setSeekPreview(true)
        seekToIndex(currentIndex, position.toInt(), true)

        // Rendering is paused right after the seek, so the preview frame stays on screen.
        playerController?.pauseRendering()
    }

    override fun stopNow() {
        playerController?.stopRender()
    }

    override fun pauseRendering() {
        playerController?.pauseRendering()
    }

    /**
     * Recomputed on each read from the current manager's type.
     */
    val isTimeTheme: Boolean get() = themeManager is BaseTimeThemeManager

    override fun setPlaybackSpeed(speed: Float) {
        playerController?.setPlaybackSpeed(speed)
    }

    override fun getPlayPosition(): Int {
        return playerController?.getPlayPosition() ?: 0
    }

    override fun getTotalFrames(): Int {
        return playerController?.getTotalFrames() ?: 0
    }

    fun stopPlayback() {
        playerController?.stopPlayback()
    }

    /**
     * Only when a next action exists are the player released and its callback cleared as well.
     */
    fun releaseActionAndTexture() {
        if (currentAction != null) {
            currentAction?.onDestroy()
            currentAction = null
            playerController?.getPlayer()?.release()
            playerController?.setCallback(null)
        }
    }

    override fun resetPlayback() {
        playerController?.seekAndDraw()
    }

    fun finishPlayback() {
        playerController?.finishPlayback()
    }

    fun setPlayerState(enabled: Boolean) {
        playerController?.setPlayerState(enabled)
    }

    /**
     * Clamped to at most 1.0 (4000 of 3000 gives 1.0). A duration of 0 gives 1.0 for a positive
     * value and NaN for 0.
     */
    fun ratio(currentIndex: Int, finalDuration: Long): Double {
        var ratio = currentIndex.toDouble() / finalDuration
        if (ratio > 1) ratio = 1.0
        return ratio
    }

    companion object {
        /**
         * Number of offscreen textures allocated and deleted together.
         */
        private const val TEXTURE_COUNT = 2
    }

    /**
     * Returns the listener set by setPlayProgressCallback, or null.
     */
    fun getProgressListenerOrNull(): ((Int) -> Unit)? {
        return progressListener
    }
}
