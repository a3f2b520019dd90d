/*
 * Shows a closing dialog for a completed feedback flow, whose one OK button dismisses the dialog
 * and then finishes the host activity. onCreateView inflates the layout and styles that button in
 * code, while getDimAmount and getBackgroundDrawable supply the window dim and rounded background
 * for BDialog to use.
 */
package com.prisario.videoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.prisario.base.activity.BDialog;
import com.prisario.videoeditor.base.BaseActivity;

import photo.video.maker.music.slideshow.R;

import util.WindowUtils;

public class DialogFeedbackCompleted extends BDialog<BaseActivity> {
	public static DialogFeedbackCompleted newInstance() {
		return new DialogFeedbackCompleted();
	}

	/**
	 * Dismissing and then finishing closes both the dialog and the screen behind it with a single
	 * tap.
	 */
	private void onOkClicked(View v) {
		dismiss();
		activity.finish();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_feedback_completed, null);

		View okButton = view.findViewById(R.id.dialog_button_ok);
		okButton.setOnClickListener(this::onOkClicked);
		int colorAccent = activity.getColor(R.color.colorAccent);
		// The background pairs an accent-colored rounded ripple with a rounded rect of the accent
		// at alpha 128 of 255, and the text pairs opaque white with half-transparent white;
		// WindowUtils decides which state picks each second variant.
		okButton.setBackground(WindowUtils.createStateDrawable(WindowUtils.createRippleRoundRect(colorAccent, 0x33FFFFFF, 1000.0F), WindowUtils.createRoundRect(1000.0F, ColorUtils.setAlphaComponent(colorAccent, 128))));
		((TextView) okButton).setTextColor(WindowUtils.createStateColorList(Color.WHITE, 0x80FFFFFF));
		return view;
	}

	@Override
	protected float getDimAmount() {
		return 0.7F;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return getResources().getDrawable(R.drawable.round_background_12, null);
	}
}
