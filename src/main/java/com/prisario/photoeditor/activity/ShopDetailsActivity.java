/*
 * Reads a StickerGifEntity from the extras and builds a plain vertical layout in code: the name, a
 * banner loaded from the download folder, and a count line. The ok button returns the group name
 * under KEY_USE_GROUP with RESULT_OK and closes the screen. It calls setContentView directly, not
 * setEditorContent, so there is no save, share or home row.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.videoeditor.entity.StickerGifEntity;
import com.prisario.videoeditor.utils.ImageLoader;

import download.DownloadRoot;
import photo.video.maker.music.slideshow.R;

/**
 * A sticker group of the shop ("key_group_bean", a StickerGifEntity of the sticker list, of the shop tab
 * "key_resource_type"): its name, banner and number of stickers. Use returns the group's name as "key_use_group".
 */
public class ShopDetailsActivity extends BaseActivity {

    public static final String KEY_RESOURCE_TYPE = "key_resource_type";
    public static final String KEY_GROUP_BEAN = "key_group_bean";
    public static final String KEY_USE_GROUP = "key_use_group";

    private StickerGifEntity group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Object bean = extras == null ? null : extras.get(KEY_GROUP_BEAN);
        // A missing bundle, a missing key or a value of another type all close the screen.
        // instanceof is false for null, so null is rejected too.
        if (!(bean instanceof StickerGifEntity)) {
            finish();
            return;
        }
        group = (StickerGifEntity) bean;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(group.getDisplayName());
        root.addView(title);
        ImageView banner = new ImageView(this);
        banner.setAdjustViewBounds(true);
        // the list row's banner of the group
        ImageLoader.load(this, DownloadRoot.PATH + "/pag_sticker/" + group.getGroup_name() + "_banner", banner);
        root.addView(banner);
        TextView count = new TextView(this);
        // p_sticker_amount is a format string that takes the count. String.format uses the default
        // locale.
        count.setText(String.format(getString(R.string.p_sticker_amount), group.getCount()));
        root.addView(count);
        Button use = button(R.string.ok, v -> useGroup());
        root.addView(use);
        setContentView(root);
    }

    private void useGroup() {
        setResult(RESULT_OK, new Intent().putExtra(KEY_USE_GROUP, group.getGroup_name()));
        finish();
    }
}
