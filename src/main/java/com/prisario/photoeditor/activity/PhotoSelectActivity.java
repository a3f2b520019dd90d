/*
 * Queries MediaStore for all external images, newest DATE_TAKEN first, into photos and shows them
 * in a three-column grid. Taps collect photos into selected. In mode 1 the first tap returns at
 * once; otherwise the done button returns everything picked. A long press opens a PreviewPager
 * over the same list, and back closes that pager before it leaves the screen. The result intent
 * carries selected as a parcelable list, which PosterActivity reads.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.PreviewPager;
import com.prisario.videoeditor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

/**
 * The photo editor's picker: the gallery's photos, newest first. A tap picks a photo (in mode 1 the one photo
 * goes back at once), a long press previews it; the picked photos go back in {@link #EXTRA_PHOTOS}.
 */
public class PhotoSelectActivity extends BaseActivity {

    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SELECT_MODE = "select_mode";

    private final List<Photo> photos = new ArrayList<>();
    /**
     * Declared as ArrayList because putParcelableArrayListExtra needs one. Tapping the same photo
     * twice adds it twice.
     */
    private final ArrayList<Photo> selected = new ArrayList<>();
    /**
     * Mode 1 returns on the first pick. It is also the default when the intent carries no mode.
     */
    private int selectMode;
    private PreviewPager previewPager;

    public static void open(Activity activity, int requestCode, int selectMode) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1);
        previewPager = new PreviewPager(this);
        previewPager.updateAddButton(selectMode);
        // Runs on the main thread before the adapter is set, so the grid has its full count at its
        // first layout.
        loadPhotos();
        RecyclerView recyclerView = findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PhotoAdapter());
        findViewById(R.id.btn_done).setOnClickListener(v -> done());
    }

    private void loadPhotos() {
        // The reads below go by position, so this order matters: 0 id, 1 data path, 2 date taken,
        // 3 date modified, 4 bucket id, 5 bucket name.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // A null cursor skips the loop. Any RuntimeException from the query or the reads is
            // logged, and the photos read before it are kept.
            while (cursor != null && cursor.moveToNext()) {
                Photo photo = new Photo(cursor.getString(1));
                photo.setId(cursor.getInt(0));
                photo.setDateTaken(cursor.getLong(2));
                photo.setLastModify(cursor.getLong(3));
                photo.setBucketId(cursor.getInt(4));
                photo.setBucketName(cursor.getString(5));
                photos.add(photo);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /** Picks photo; in mode 1 it goes back to the caller at once. */
    public void addPhoto(Photo photo) {
        selected.add(photo);
        if (selectMode == 1) {
            done();
        }
    }

    private void done() {
        // Returns RESULT_OK even when nothing was picked, so the caller may get an empty list.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_PHOTOS, selected));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (previewPager.isShowing()) {
            previewPager.hide();
        } else {
            super.onBackPressed();
        }
    }

    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // The parent's width is 0 before its first layout, so cells made then fall back to a
            // height of 300 px.
            int size = parent.getWidth() / 3;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageLoader.loadPhoto(PhotoSelectActivity.this, photos.get(position), (ImageView) holder.itemView);
            // The position is read when the click happens, not when the view is bound, so the
            // index stays right after items move.
            holder.itemView.setOnClickListener(v -> addPhoto(photos.get(holder.getAdapterPosition())));
            holder.itemView.setOnLongClickListener(v -> {
                previewPager.show(photos, holder.getAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
