/*
 * Shows sticker files from a list of path strings. Files ending in .pag play on loop in a
 * PAGImageView. Other files are shown either through a Fresco Drawee controller or through Glide,
 * depending on EditorConfigProvider's transition flag. Every created holder is registered in
 * frescoHelper's holder map against this adapter. A partial update carrying refreshPayload rebinds
 * a holder from the path it last stored, and taps report that stored path to
 * OnStickerClickListener.
 */
package com.prisario.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.global.ThemeManager;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.prisario.videoeditor.base.MyApplication;
import com.prisario.videoeditor.model.EditorConfigProvider;

import imageload.FrescoHelper;

import java.io.File;
import java.util.List;

import org.libpag.PAGImageView;

import photo.video.maker.music.slideshow.R;

public class StickerDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setPaths is called; getItemCount treats null as empty, but getItemViewType
     * indexes the list directly.
     */
    private List<String> paths;
    private OnStickerClickListener clickListener;

    /**
     * Payload that makes onBindViewHolder reload a row from its stored path instead of doing a
     * full bind.
     */
    public static String refreshPayload = "refresh_render";
    /**
     * Evaluated once per adapter instance from the app-wide ThemeManager.
     */
    public final boolean frescoEnabled = ThemeManager.Companion.getInstance(MyApplication.instance).isFrescoEnabled();
    /**
     * Builds Drawee controllers and decode options, and holds the holder-to-adapter map filled in
     * onCreateViewHolder.
     */
    public FrescoHelper frescoHelper = new FrescoHelper();

    public StickerDownloadAdapter(Context context) {
        this.context = context;
    }

    public interface OnStickerClickListener {
        void onStickerClick(String path);
    }

    /**
     * Replaces the list reference and rebinds everything; a null list yields zero items.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setClickListener(OnStickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives type 0 for paths ending in .pag and type 1 for all others, and onCreateViewHolder
        // picks the layout from it. For example, "star.pag" gives 0, while "star.webp" and
        // "star.PAG" give 1, because the check is case-sensitive.
        if (paths.get(position).endsWith(".pag")) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // reload() uses the path saved in the holder and does not read paths.
        if (payloads.contains(refreshPayload)) {
            if (holder instanceof MyPagStickerViewHolder) {
                ((MyPagStickerViewHolder) holder).reload();
            }
            if (holder instanceof MyStickerViewHolder) {
                ((MyStickerViewHolder) holder).reload();
            }
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pag_sticker_layout, parent, false);
            MyPagStickerViewHolder holder = new MyPagStickerViewHolder(view);
            // Registered before returning, so frescoHelper can map any holder this adapter created
            // back to it.
            frescoHelper.getHolderMap().put(holder, this);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_layout, parent, false);
            MyStickerViewHolder holder = new MyStickerViewHolder(view);
            frescoHelper.getHolderMap().put(holder, this);
            return holder;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // On the Fresco path only: detaching the controller unhooks the recycled row's Drawee
        // view, and nulling the field keeps getController from returning the old controller.
        if (EditorConfigProvider.INSTANCE.isTransitionEnabled()) {
            if (holder instanceof MyStickerViewHolder) {
                MyStickerViewHolder stickerViewHolder = ((MyStickerViewHolder) holder);
                ((SimpleDraweeView) stickerViewHolder.imageView).setController(null);
                stickerViewHolder.controller = null;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context mContext = this.context;
        // Glide.with throws for a destroyed Activity, so nothing is bound.
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            return;
        }
        if (this.paths == null || this.paths.isEmpty()) {
            return;
        }
        // Type 1 holders are MyStickerViewHolder and type 0 holders are MyPagStickerViewHolder,
        // matching getItemViewType.
        if (holder instanceof MyStickerViewHolder) {
            ((MyStickerViewHolder) holder).bindPath(this.paths.get(position));
        } else {
            ((MyPagStickerViewHolder) holder).bindPath(this.paths.get(position));
        }
    }

    /**
     * Plays a .pag sticker; the stored path is what clicks and reload use.
     */
    public class MyPagStickerViewHolder extends RecyclerView.ViewHolder {
        private String path;
        PAGImageView pagView;

        public MyPagStickerViewHolder(View itemView) {
            super(itemView);
            pagView = itemView.findViewById(R.id.sticker_img);
            pagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onStickerClick(path);
                    }
                }
            });
        }

        public PAGImageView getPagView() {
            return pagView;
        }

        protected void reload() {
            bindPath(path);
        }

        protected void bindPath(String path) {
            this.path = path;
            pagView.setPath(path);
            pagView.setRepeatCount(-1);
            // Playback restarts on every bind, including reloads from refreshPayload.
            pagView.play();
        }
    }

    /**
     * Static sticker row. The image view is cast to SimpleDraweeView when the transition flag is
     * on, so the view in item_sticker_layout must be one.
     */
    public class MyStickerViewHolder extends RecyclerView.ViewHolder {
        private String path;
        ImageView imageView;
        DraweeController controller = null;

        public MyStickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_img);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onStickerClick(path);
                    }
                }
            });
        }

        public DraweeController getController() {
            return controller;
        }

        public ImageView getImageView() {
            return imageView;
        }

        protected void reload() {
            bindPath(path);
        }

        protected void bindPath(String path) {
            this.path = path;
            if (EditorConfigProvider.INSTANCE.isTransitionEnabled()) {
                // Only the last segment is URI-encoded, so a space in the file name survives:
                // "/data/st/a b.png" becomes "/data/st/a%20b.png". The path needs at least one
                // "/", because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
                int index = path.lastIndexOf("/");
                String newPath = path.substring(0, index) + "/" + Uri.encode(path.substring(index + 1));
                Uri uri;
                // A path starting with the file separator becomes a file URI; anything else is
                // parsed as a URI string with its own scheme.
                if (newPath.startsWith(File.separator)) {
                    uri = Uri.fromFile(new File(newPath));
                } else {
                    uri = Uri.parse(newPath);
                }
                // Passing the view's current controller lets Drawee reuse it. The result is also
                // kept in the controller field for getController.
                AbstractDraweeController draweeController = (AbstractDraweeController) (controller = frescoHelper
                        .newControllerBuilder()
                        .setOldController(((SimpleDraweeView) imageView).getController())
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                                .setImageDecodeOptions(frescoHelper.getDecodeOptions())
                                .build())
                        .build());
                ((SimpleDraweeView) imageView).setController(draweeController);
            } else {
                // Glide loads from the list at the holder's current adapter position, not from the
                // path argument.
                Glide.with(context).load(paths.get(getBindingAdapterPosition())).into(imageView);
            }
        }
    }
}
