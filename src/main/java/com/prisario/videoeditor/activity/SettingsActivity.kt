/*
 * Runs the settings screen, where every tappable row goes through one click handler to reach
 * rating, feedback, privacy, sharing, cache clearing, the English toggle, update checks, the
 * save-folder picker or the billing screens. A lifecycle observer refreshes the ad and VIP rows on
 * resume. The same observer keeps a purchase listener registered only between resume and pause.
 * The languageChanged flag survives recreation through the saved-state bundle and decides which
 * result code finish returns. Cache clearing runs on a background executor behind a loading
 * indicator and reports back on the UI thread.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import billing.BillingManager
import media.view.CollectionUtils
import com.prisario.privacy.PrivacyPolicyActivity
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.SettingsActivityBinding
import com.prisario.videoeditor.entity.BitmapStickerItemInfo
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.Project
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ForceEnglishPreferenceProxy
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import executor.BackgroundExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.LanguageManager
import photo.video.maker.music.slideshow.R
import policy.PrivacyPolicyBuilder
import toast.ToastUtils
import update.UpdateCheckResult
import update.UpdateManager
import java.io.File
import java.io.FileFilter

class SettingsActivity : ViewBindingActivity<SettingsActivityBinding>(),
    View.OnClickListener {

    /**
     * Set when the English toggle restarts the screen; onSaveInstanceState carries it across
     * recreation under the "language" key, and finish turns it into RESULT_OK.
     */
    private var languageChanged = false

    fun setLanguageChanged(changed: Boolean) {
        languageChanged = changed
    }

    override fun initEventAndData(bundle: Bundle?) {
        super.initEventAndData(bundle)
        updateVipViews()
        // Because the listener is registered on ON_RESUME and unregistered on ON_PAUSE, purchases
        // only reach refreshAdState while the screen is in the foreground; the rows are redrawn on
        // every resume anyway.
        lifecycle.addObserver(object : LifecycleEventObserver {
            private val purchaseListener = ProductPurchaseListener(this@SettingsActivity)
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        updateVipViews()
                        BillingManager.getInstance().getProductListeners()
                            .register(purchaseListener)
                    }

                    Lifecycle.Event.ON_PAUSE -> BillingManager.getInstance().getProductListeners()
                        .unregister(purchaseListener)
                    else -> {}
                }
            }
        })
        // Restores the flag after the recreation caused by the language toggle, so the caller
        // still gets RESULT_OK when this screen finishes.
        if (bundle != null && bundle.getBoolean("language")) {
            languageChanged = true
        }
        // Every row shares this activity as its listener, and onClick dispatches on view id, so a
        // view added here needs a matching branch there.
        for (view in arrayOf<View>(
            binding.rateLayout, binding.shareLayout, binding.privacyLayout, binding.clearLayout,
            binding.englishLayout, binding.englishIcon, binding.updateLayout, binding.updateRemindLayout,
            binding.savePathLayout, binding.feedbackLayout, binding.billingLayout, binding.removeAdLayout,
        )) {
            view.setOnClickListener(this)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        // The icon's selected state holds the current English setting; onClick inverts it to get
        // the new value.
        lifecycleScope.launch {
            binding.englishIcon.isSelected = ForceEnglishPreferenceProxy.isUseEnglish()
        }
        binding.updateRemindSwitchIcon.isSelected = UpdateManager.get().isRemindEnabled()
        // Each delivered check result shows or hides the update badge.
        UpdateManager.get().observe(this@SettingsActivity) { checkUpdateResult: UpdateCheckResult ->
            if (checkUpdateResult.isAvailable()) {
                binding.updateIcon.visibility = View.VISIBLE
            } else {
                binding.updateIcon.visibility = View.GONE
            }
        }
        showSavePath()
        // Makes sure the save folder exists, off the main thread; a failed mkdirs is not reported.
        lifecycleScope.launch(Dispatchers.IO) {
            val saveDir = File(PathUtil.savePath)
            if (!saveDir.exists()) saveDir.mkdirs()
        }

    }

    private fun showSavePath() {
        // Show the save path with the internal storage root replaced by a readable label
        val savePath: StringBuilder = StringBuilder(PathUtil.savePath)
        // Example: "/storage/emulated/0/Movies/" becomes the internal-storage label followed by
        // "/Movies/", and the next step trims the trailing separator.
        if (savePath.startsWith("/storage/emulated/0")) savePath.replace(
            0,
            "/storage/emulated/0".length,
            getString(R.string.internal_storage)
        )

        // Removes exactly one trailing separator, so the shown path does not end with "/".
        val absolute: String = File.separator
        if (savePath.endsWith(absolute)) savePath.delete(
            savePath.length - absolute.length,
            savePath.length
        )
        binding.savePathLabel.text = getString(R.string.settingsavepath)
        binding.savePathValue.text = savePath
    }

    /** The folder picker's answer (chooseSavePath) becomes the save folder, shown in its row. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label is redrawn only when PathUtil.onFolderPicked reports success; a cancel or
        // another request code leaves it as it was.
        if (requestCode == PathUtil.REQUEST_PICK_FOLDER && resultCode == RESULT_OK && PathUtil.onFolderPicked(this, data?.data)) {
            showSavePath()
        }
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_rate -> AdManager.showConsent(this)
            R.id.ll_feedback -> startActivityClass(ActivityFeedback::class.java)
            R.id.ll_privacy -> openPrivacyPolicy()
            R.id.ll_share -> shareApp()
            // Reuses the delete dialog layout with cache texts; only the yes button starts
            // clearing, and either button dismisses the dialog.
            R.id.ll_clear -> {
                val contentView: View = layoutInflater.inflate(R.layout.dialog_work_delete_layout, null)
                val dialog: AlertDialog = DialogUtils.showViewDialog(this, contentView)
                contentView.findViewById<TextView>(R.id.title_delete).setText(R.string.clear_cache)
                contentView.findViewById<TextView>(R.id.content).setText(R.string.clear_cache_content)
                val clearButton: TextView = contentView.findViewById(R.id.yes)
                val cancelButton: TextView = contentView.findViewById(R.id.no)
                clearButton.setText(R.string.clear)
                clearButton.setOnClickListener { onClearConfirmed(this, dialog, it) }
                cancelButton.setOnClickListener { onClearCancelled(dialog, it) }
            }
            // The preference is written and the flag set before the restart, so a recreation
            // during the restart saves "language" and finish later returns RESULT_OK.
            R.id.ll_english, R.id.iv_english -> {
                val useEnglish: Boolean = !(binding.englishIcon.isSelected)
                lifecycleScope.launch {
                    ForceEnglishPreferenceProxy.setUseEnglish(useEnglish)
                    setLanguageChanged(true)
                    LanguageManager.restart(this@SettingsActivity)
                }
            }
            R.id.ll_update -> UpdateManager.get().checkUpdate(this)
            // The new value comes from the icon's current state, and the stored setting and the
            // icon are flipped together so they stay in step.
            R.id.ll_update_remind -> {
                val enabled: Boolean = !binding.updateRemindSwitchIcon.isSelected
                UpdateManager.get().setRemindEnabled(enabled)
                binding.updateRemindSwitchIcon.isSelected = enabled
            }
            R.id.ll_save_path -> chooseSavePath()
            R.id.ll_billing -> startActivityClass(SubscriptionManagerActivity::class.java)
            R.id.remove_ad_view -> RemoveAdsActivity.launchActivity(this)
        }
    }

    fun refreshAdState() {
        updateVipViews()
    }

    /**
     * clearCache only starts background work, so the dialog closes at once while the loading
     * indicator stays up.
     */
    private fun onClearConfirmed(
        context: SettingsActivity,
        dialog: AlertDialog,
        view: View,
    ) {
        context.clearCache()
        dialog.dismiss()
    }

    private fun onClearCancelled(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun chooseSavePath() {
        // On API 29 and above the picker opens at the current save folder; below that, a folder is
        // picked by name and a toast names the current folder.
        if (Build.VERSION.SDK_INT >= 29) {
            PathUtil.pickFolder(this, File(PathUtil.savePath))
        } else {
            PathUtil.pickFolderByName(this, "videos_root")
            ToastUtils.showToast(this, getString(R.string.select_folder_toast, File(PathUtil.savePath).name))
        }
    }

    private fun openPrivacyPolicy() {
        val params: PrivacyPolicyBuilder = PrivacyPolicyBuilder().setTitle(getString(R.string.privacy_policy_title))
            .setCnUrl("https://policy.example/app/AppPrivacy_cn.html")
            .setUrl("https://policy.example/app/AppPrivacy.html")
            .setFileName("AppPrivacy.html").setCnFileName("AppPrivacy_cn.html")
        PrivacyPolicyActivity.launch(this, params)
    }

    private fun shareApp() {
        val intent: Intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "share")
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=photo.video.maker.music.slideshow"
        )
        startActivity(Intent.createChooser(intent, "Share URL"))
    }

    /**
     * Empty: this screen has no project state to restore.
     */
    override fun restoreProject(bundle: Bundle?) {}
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only when true; its absence reads as false in initEventAndData.
        if (languageChanged) {
            outState.putBoolean("language", true)
        }
    }

    private fun clearCache() {
        // The loading indicator shown here is dismissed in onCacheCleared once the background work
        // finishes.
        showLoading("")
        BackgroundExecutor.getInstance().execute(Runnable { clearCacheInBackground(this) })
    }

    /**
     * Runs on the executor thread: it clears crash history, deletes the cache directory, then
     * deletes DCIM doodle files that no project still lists, and finally posts the UI update back.
     */
    private fun clearCacheInBackground(activity: SettingsActivity) {
        MediaDataRepository.getInstance().clearHistoryCrashData()
        FileUtils.deleteDirectory(PathUtil.getCachePath())
        // listFiles returns null when DCIM is missing or unreadable; that case skips the deletion
        // loop.
        val files: Array<File>? = File(Environment.getExternalStorageDirectory().absolutePath + "/DCIM/")
            .listFiles(FileFilter { file -> isDoodleFile(file) })
        val projects: List<Project> = ProjectDataHelper.getProjects()
        val savedDoodles = ArrayList<BitmapStickerItemInfo>()
        // Gathers the saved doodle entries of every project, each stored under
        // "save_local_bitmap_doodle" plus the project id.
        if (!CollectionUtils.isEmpty(projects)) {
            for (project in projects) {
                savedDoodles.addAll(
                    SharedPreferencesUtil.getList(
                        "save_local_bitmap_doodle" + project.projectId,
                        BitmapStickerItemInfo::class.java
                    )
                )
            }
        }
        if (files != null) {
            // Delete doodle files that no saved project still refers to
            outer@ for (file in files) {
                // A file is kept when any saved entry's path equals its absolute path as an exact
                // string; otherwise it falls through to deletion.
                for (info in savedDoodles) {
                    if (info.path == file.absolutePath) continue@outer
                }
                FileUtils.deleteFile(file)
            }
        }
        // The toast and dismissLoading touch views, so they go back to the UI thread.
        activity.runOnUiThread { onCacheCleared(activity) }
    }

    private fun isDoodleFile(file: File): Boolean {
        // Example: a regular file "doodle_1.png" qualifies, while a file named "doodle." or a
        // directory named "doodle" does not.
        return file.name.startsWith("doodle") && file.isFile && !file.absolutePath.endsWith(".")
    }

    private fun onCacheCleared(activity: SettingsActivity) {
        ToastUtils.showToast(activity, activity.getString(R.string.clean_success))
        activity.dismissLoading()
    }

    override fun createBinding(): SettingsActivityBinding = SettingsActivityBinding.inflate(layoutInflater)

    override fun finish() {
        // Tells the caller whether the language was toggled, counting a toggle made before a
        // recreation.
        setResult(if (languageChanged) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.finish()
    }

    /**
     * The gift row and its divider show only when billing is enabled; the remove-ad label switches
     * between the string resource and the literal "VIP".
     */
    private fun updateVipViews() : Unit = binding.run {
        giftLayout.root.isVisible = BillingHelper.billingEnabled
        giftLayoutLine.isVisible = BillingHelper.billingEnabled
        if (BillingHelper.billingEnabled) {
            removeAdText.setText(R.string.remove_ads)
        } else {
            removeAdText.text = "VIP"
        }
    }

    companion object

}
