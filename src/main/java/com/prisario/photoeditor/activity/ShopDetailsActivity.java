package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.videoeditor.utils.ImageLoader;

import photo.video.maker.music.slideshow.R;

/**
 * A sticker group of the shop ("key_group_bean", of the shop tab "key_resource_type"): its name, banner and
 * stickers. Use returns the group's name as "key_use_group".
 */
public class ShopDetailsActivity extends BaseActivity {

    public static final String KEY_RESOURCE_TYPE = "key_resource_type";
    public static final String KEY_GROUP_BEAN = "key_group_bean";
    public static final String KEY_USE_GROUP = "key_use_group";

    private GroupBean groupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Object bean = extras == null ? null : extras.get(KEY_GROUP_BEAN);
        if (!(bean instanceof GroupBean)) {
            finish();
            return;
        }
        groupBean = (GroupBean) bean;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(groupBean.getGroup_name());
        root.addView(title);
        ImageView banner = new ImageView(this);
        banner.setAdjustViewBounds(true);
        ImageLoader.load(this, groupBean.getPreview_bg_url(), banner);
        root.addView(banner);
        RecyclerView stickers = new RecyclerView(this);
        stickers.setLayoutManager(new GridLayoutManager(this, 4));
        stickers.setAdapter(new StickerAdapter());
        root.addView(stickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button use = button(R.string.ok, v -> useGroup());
        root.addView(use);
        setContentView(root);
    }

    private void useGroup() {
        setResult(RESULT_OK, new Intent().putExtra(KEY_USE_GROUP, groupBean.getGroup_name()));
        finish();
    }

    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageLoader.load(ShopDetailsActivity.this, groupBean.getDataList().get(position).getUrl(), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return groupBean.getDataList().size();
        }
    }
}
