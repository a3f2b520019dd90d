/*
 * Screen for making a solid-colour blank clip. The colour picker's callbacks keep the preview
 * swatch and the blank view showing the chosen colour, and the blank view is sized to the preview
 * dimensions. On confirm, unless the project already holds 200 or more images, the bitmap is saved
 * into the current project's directory. The saved file then becomes an image MediaEntity, returned
 * to the caller under "add_blank_item" with result code 0; pressing back returns -1 with no data.
 */
package com.prisario.videoeditor.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.utils.FileUtils;

import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.videoeditor.base.ViewBindingActivity;
import com.prisario.videoeditor.databinding.ActivityAddBlankLayoutBinding;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.MediaEntity;
import com.prisario.videoeditor.entity.Project;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.PathUtil;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.utils.TimeUtils;
import com.prisario.videoeditor.view.BlankView;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;

import java.io.File;

import media.MediaConstants;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

import config.AppConfig;

public class AddBlankActivity extends ViewBindingActivity<ActivityAddBlankLayoutBinding> implements View.OnClickListener {

    private Project project;

    /**
     * The project comes from the repository's current project, not from the intent's extras.
     */
    @Override
    protected void handleIntent(Intent intent) {
        project = MediaDataRepository.getInstance().getCurrentProject();
    }

    @Override
    protected void onBeforeInit(Bundle savedInstanceState) {
        binding.rlOk.setOnClickListener(this);
        binding.toolbar.initWithTitle(this, getResources().getString(R.string.add_blank));
        // Once the picker is ready, its current colour is copied to the swatch and the blank view,
        // so they match before any touch.
        binding.colorPicker.setReadyListener(new ColorPickerView.ColorReadyListener() {
            @Override
            public void onReady(ColorPickerView colorPicker, boolean ready, int color) {
                binding.colorPreview.setColor(binding.colorPicker.getColor());
                binding.blankView.setDrawColor(binding.colorPicker.getColor());
            }
        });
        binding.colorPicker.setOnColorPickerChangeListener(new ColorPickerView.ColorChangeListener() {
            @Override
            public void onStartTracking(ColorPickerView colorPicker) {

            }

            @Override
            public void onColorChanged(ColorPickerView colorPicker, int selectedColor, int position) {
                binding.colorPreview.setColor(binding.colorPicker.getColor());
                // While tracking, the blank view uses selectedColor from the callback, whereas the
                // swatch reads the picker's current colour.
                binding.blankView.setDrawColor(selectedColor);
            }

            @Override
            public void onStopTracking(ColorPickerView colorPicker) {
                binding.colorPreview.setColor(binding.colorPicker.getColor());
                binding.blankView.setDrawColor(binding.colorPicker.getColor());
            }
        });
        // Builds the new clip from the saved file, hands it back to the caller and closes the
        // screen.
        binding.blankView.setSaveListener(new BlankView.SaveListener() {
            @Override
            public void onSaved(File file) {
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.type = 1;
                mediaEntity.path = file.getPath();
                // The entry is described as a JPEG image with the default image duration, and its
                // size is recorded as the string "0".
                mediaEntity.duration = MediaConstants.defaultImageDuration;
                mediaEntity.mimeType = "image/jpg";
                mediaEntity.size = "0";
                mediaEntity.title = file.getName();
                mediaEntity.dateAdd = System.currentTimeMillis();
                // The id is the date as yyMMdd times 1000 plus a per-day sequence: dropping the
                // first two digits of yyyyMMdd leaves a six-digit value of at most 991231, and
                // 991231 × 1000 = 991231000 still fits in an int. The sequence fills the last
                // three digits while it stays below 1000.
                String format = TimeUtils.format(mediaEntity.dateAdd, "yyyyMMdd");
                int millisecond = Integer.parseInt(format.substring(2));
                mediaEntity.id = millisecond * 1000 + ProjectDataHelper.nextBlankDaySequence();
                // The entity's dimensions are those of the blank view's bitmap.
                mediaEntity.setWidth(binding.blankView.getBitmapWidth());
                mediaEntity.setHeight(binding.blankView.getBitmapHeight());
                DebugLog.debug("details", "mediaItem===" + mediaEntity.toString());
                Intent intent = new Intent();
                intent.putExtra("add_blank_item", mediaEntity);
                // Result code 0 carries the new entity; back sends -1 without data.
                setResult(0, intent);
                finish();
            }
        });
        // The blank view's layout size is set to AppConfig's preview width and height, in pixels.
        binding.blankView.getLayoutParams().width = AppConfig.previewWidth;
        binding.blankView.getLayoutParams().height = AppConfig.previewHeight;
    }

    @Override
    @NonNull
    public ActivityAddBlankLayoutBinding createBinding() {
        return ActivityAddBlankLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        // Back reports result code -1 with no intent, which is distinct from the 0 sent after a
        // save.
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_ok) {
            // Images are counted only once the operation list holds more than 200 items. For
            // example, 250 items of which 210 are images stop here with a toast, while 250 items
            // with 150 images go on to save.
            if (MediaDataRepository.getInstance().getDataOperate().size() > 200) {
                int photoCount = 0;
                for (MediaItem mediaItem : MediaDataRepository.getInstance().getDataOperate()) {
                    if (mediaItem.isImage()) {
                        photoCount++;
                    }
                }
                if (photoCount >= 200) {
                    ToastUtils.show(this, getResources().getString(R.string.not_add_more_photo));
                    return;
                }
            }
            // The project directory is created through FileUtils, and the bitmap is saved into it;
            // the new clip is then built in the save listener registered in onBeforeInit.
            File dirFile = FileUtils.createFile(PathUtil.getProjectDir(MediaDataRepository.getInstance().getProjectID()));
            binding.blankView.saveBitmap(dirFile);
        }
    }

}
