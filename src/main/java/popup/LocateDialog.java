/*
 * showAt() sets the content, wires every clickable child that has an id through a recursive walk,
 * then places and sizes the window before showing it. inflateAt() and show(layoutId, …) measure a
 * layout first so it can be right-aligned against a given screen width. Touching outside the
 * window cancels the dialog.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Small menu dialog shown at a screen position (e.g. beside a list row). Each clickable child with
 * an id is a menu item: a tap reports the view and closes the menu.
 */
public class LocateDialog extends AppCompatDialog {

    public interface OnDialogItemClickListener {
        void onItemClick(View view);
    }

    private OnDialogItemClickListener itemClickListener;

    public LocateDialog(@NonNull Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    public void setOnItemClickListener(OnDialogItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the view with its top-left corner at (x, y) on the screen. */
    public void showAt(View contentView, int x, int y) {
        setContentView(contentView);
        bindItems(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Top-start gravity makes x and y offsets from the screen's top-left corner instead of
            // from its centre.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        show();
    }

    /**
     * Inflates the layout and shows it at height y, its right edge 8 dp in from the right of a
     * screen screenWidth wide.
     */
    public void inflateAt(@LayoutRes int layoutId, int screenWidth, int y) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // measure(0, 0) asks for the unconstrained size so the width is known before layout; e.g.
        // screenWidth 1080, a 400 px view and density 2 give x = 1080 - 400 - 16 = 664.
        view.measure(0, 0);
        int margin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        showAt(view, screenWidth - view.getMeasuredWidth() - margin, y);
    }

    public void show(@LayoutRes int layoutId, int screenWidth, int y) {
        inflateAt(layoutId, screenWidth, y);
    }

    private void bindItems(View view) {
        // Views without an id, or not clickable, get no listener, but groups are still searched,
        // so nested items are found.
        if (view.getId() != View.NO_ID && view.isClickable()) {
            view.setOnClickListener(this::onItemClicked);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindItems(group.getChildAt(i));
            }
        }
    }

    private void onItemClicked(View view) {
        // Closes before notifying; with no listener set, a tap just closes the menu.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view);
        }
    }
}
