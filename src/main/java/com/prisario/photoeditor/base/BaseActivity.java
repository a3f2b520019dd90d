/*
 * Base of the editor screens. Subclasses put their view in setEditorContent and either override
 * createResult, which save turns into a JPEG through saveBitmap, or override save itself.
 * saveBitmap records savedPath and sets the activity result to the file's URI. The share button
 * checks savedPath so it can share without saving twice. Share and home go through delegates
 * carried by the params extra; without params, share does nothing and home just finishes.
 */
package com.prisario.photoeditor.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.videoeditor.utils.FileUtils;
import com.prisario.videoeditor.utils.PathUtil;

import photo.video.maker.music.slideshow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo editor's screens: the params they were opened with, saving the result to the save folder, and the
 * host's share and home delegates.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Where the last {@link #saveBitmap(Bitmap)} wrote, or null. */
    protected String savedPath;

    @SuppressWarnings("unchecked")
    public <T extends BaseParams<T>> T getEditorParams() {
        // The cast is unchecked: the caller's T decides the type, so asking for the wrong params
        // type fails where the result is assigned, not here. A missing extra gives null.
        Parcelable params = getIntent().getParcelableExtra(BaseParams.EXTRA);
        return (T) params;
    }

    /** The result image of the screen, or null while it has none. */
    protected Bitmap createResult() {
        return null;
    }

    /** Saves the screen's result image; returns its path or null. */
    public String save() {
        // A null result, meaning nothing to save yet, skips both writing and the toast and returns
        // null.
        Bitmap result = createResult();
        String path = result == null ? null : saveBitmap(result);
        if (path != null) {
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
        }
        return path;
    }

    /** The screen: content on top, then the tool row, then save, share and home. */
    protected void setEditorContent(View content, View... tools) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the content fill all the height the tool and action rows
        // leave.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout toolRow = new LinearLayout(this);
        for (View tool : tools) {
            // Each tool as wide as its word; a row wider than the screen scrolls sideways.
            tool.setMinimumWidth(0);
            if (tool instanceof Button) {
                ((Button) tool).setMinWidth(0);
                ((Button) tool).setAllCaps(false);
            }
            // Weight 1, together with fillViewport, spreads the tools across the width when they
            // fit on the screen.
            toolRow.addView(tool, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        HorizontalScrollView toolScroll = new HorizontalScrollView(this);
        toolScroll.setFillViewport(true);
        toolScroll.addView(toolRow);
        root.addView(toolScroll);
        LinearLayout actions = new LinearLayout(this);
        actions.addView(button(R.string.save, v -> save()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actions.addView(button(R.string.share, v -> {
            // An existing savedPath is shared as it is, even if the screen changed since.
            // Otherwise the screen saves first and shares only if that save succeeded.
            if (savedPath != null || save() != null) {
                goShare();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actions.addView(button(R.string.p_home, v -> goHome()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(actions);
        setContentView(root);
    }

    protected Button button(int textRes, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setOnClickListener(listener);
        return button;
    }

    /** The photo at path, or null when it can't be read. */
    public static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode. So null covers a non-image, and
            // the catch covers a missing or unreadable file.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes bitmap as a JPEG to the save folder and returns its path, or null when writing fails. */
    public String saveBitmap(Bitmap bitmap) {
        File dir = new File(PathUtil.savePath);
        // The mkdirs result is ignored. An unwritable folder shows up as the IOException when the
        // file is opened.
        dir.mkdirs();
        File file = new File(dir, PathUtil.createImageName());
        // Each try makes a fresh name. If that name is taken, _i is put before ".jpg", with i
        // counting up until no such file exists.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, PathUtil.createImageName().replace(".jpg", "_" + i + ".jpg"));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        savedPath = file.getAbsolutePath();
        // Each save replaces the result intent, so the caller receives the last file written.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return savedPath;
    }

    /** The host's share delegate runs first (an ad), then the share sheet opens for the saved image. */
    public void goShare() {
        BaseParams<?> params = getEditorParams();
        if (savedPath == null || params == null) {
            return;
        }
        final File file = new File(savedPath);
        // The chooser opens from the callback handed to the delegate, so when it opens is up to
        // the delegate.
        params.getShareDelegate().goShare(this, () -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The content URI and the read grant flag let the receiving app open the file.
            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(this, "image/*", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, null));
        });
    }

    public void goHome() {
        BaseParams<?> params = getEditorParams();
        if (params != null) {
            params.getHomeDelegate().goHome(this, null);
        } else {
            finish();
        }
    }
}
