/*
 * A username dialog that is attached on demand to a caller-supplied RelativeLayout overlay. It
 * opens either for a first name, with no cancel button, or for a change, with cancel and the old
 * name filled in. show plays a sound, hides the overlay's start button while remembering whether
 * it was visible, zooms in, and then focuses the text field and raises the keyboard. OK and cancel
 * both hide the keyboard, clear the button listeners and zoom out. Once the zoom-out ends,
 * removeViewFromLayout undoes the overlay changes, and OK also passes the typed text to the
 * graphic manager.
 */
package miridex.rabloromi.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.rabloromi.R;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.single_game.SingleGameGraphicManager;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class ChangeUsernameDialog extends FrameLayout implements View.OnClickListener {
	/**
	 * One duration shared by the zoom-in and zoom-out effects, so opening and closing take the
	 * same time.
	 */
	static final int       EFFECT_DURATION = 250;
	
	CustomEffect showEffect, hideEffect;
	
	RelativeLayout layout;
	View           mainView;
	RelativeLayout.LayoutParams params;
	CustomButton   okButton, cancelButton;
	TextView       titleTextView, descTextView;
	EditText       editText;
	/**
	 * Set true by either public show method and false again only in removeViewFromLayout.
	 * isDialogActive reports it.
	 */
	boolean        active = false;
	
	SingleGameGraphicManager gameGraphicManager;
	
	String firstTitle       = "Válassz felhasználónevet!",
			title            = "Felhasználónév módosítása",
			firstDescription = "Üdvözöllek a játékban! Kérlek, írd be a neved " +
					           "(ezt a későbbiekben bármikor módosíthatod, a bal alsó sarokban " +
					           "megjelenített névre koppintva).",
			description      = "Írd be, mire szeretnéd módosítani a korábbi felhasználóneved.";
	
	/**
	 * Lets removeViewFromLayout bring the start button back instead of hiding the whole overlay.
	 */
	boolean wasStartButtonVisible = false;
	
	public ChangeUsernameDialog(@NonNull Context context, SingleGameGraphicManager gameGraphicManager) {
		super(context);
		
		this.gameGraphicManager = gameGraphicManager;
		
		init();
	}
	
	private void init() {
		// With a null root, the inflated view's XML layout params are ignored, and addView gives
		// it the FrameLayout defaults.
		mainView = LayoutInflater.from(getContext()).inflate(R.layout.change_username_dialog, null);
		addView(mainView);
		loadEffects();
		loadViews();
		
		// The dialog sits top-centered, 50dp below the top.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int)ConvertHelper.convertDpToPixel(50, getContext()), 0, 0);
	}
	
	private void loadViews() {
		okButton = (CustomButton)mainView.findViewById(R.id.usernameDialogOkButton);
		cancelButton = (CustomButton)mainView.findViewById(R.id.usernameDialogCancelButton);
		titleTextView = (TextView)mainView.findViewById(R.id.changeUsernameDialogTitle);
		descTextView = (TextView)mainView.findViewById(R.id.changeUsernameDialogDescription);
		editText = (EditText)mainView.findViewById(R.id.changeUsernameDialogEditText);
		
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "tv_simple.ttf");
		editText.setTypeface(tf);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void loadEffects() {
		showEffect = new CustomEffect().setTechnique(Techniques.ZoomIn).setDuration(EFFECT_DURATION);
		hideEffect = new CustomEffect().setTechnique(Techniques.ZoomOut).setDuration(EFFECT_DURATION);
	}
	
	public void showForNewUsername(RelativeLayout layout) {
		active = true;
		this.layout = layout;
		
		// The listeners are registered again on each show because onClick clears them before the
		// hide animation.
		okButton.setOnClickListener(this);
		// Without a cancel button, a first-time user must confirm a name to close the dialog.
		cancelButton.setVisibility(GONE);
		
		titleTextView.setText(firstTitle);
		descTextView.setText(firstDescription);
		
		show();
	}
	
	public void showForChangeUsername(RelativeLayout layout, String originalUsername) {
		active = true;
		this.layout = layout;
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(VISIBLE);
		
		titleTextView.setText(title);
		descTextView.setText(description);
		
		editText.setText(originalUsername);
		
		show();
	}
	
	private void show() {
		((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);
		
		// The dialog is detached from any earlier parent first, because addView throws if the view
		// still has a parent.
		if (getParent() != null)
			((ViewGroup)getParent()).removeView(this);
		
		layout.setVisibility(VISIBLE);
		layout.bringToFront();
		
		// Registering this class makes the overlay clickable, so it takes taps meant for views
		// beneath it. onClick matches neither button for the overlay and does nothing.
		layout.setOnClickListener(this);
		layout.addView(this, params);
		
		// The overlay must contain a view with the id startButton, or this line throws.
		wasStartButtonVisible = layout.findViewById(R.id.startButton).getVisibility() == VISIBLE;
		if (wasStartButtonVisible)
			layout.findViewById(R.id.startButton).setVisibility(GONE);
		
		showEffect.applyToView(this, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				editText.requestFocus();
				// Posting delays the keyboard request to a later pass of the UI thread, after the
				// focus request has been handled.
				editText.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm =
								(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});
	}
	
	private void removeViewFromLayout() {
		active = false;
		layout.removeView(this);
		
		// If the start button was visible, the overlay stays up with the button shown again.
		// Otherwise the overlay is hidden and stops taking taps.
		if (wasStartButtonVisible) {
			layout.findViewById(R.id.startButton).setVisibility(VISIBLE);
			wasStartButtonVisible = false;
		} else {
			layout.setVisibility(GONE);
			layout.setOnClickListener(null);
		}
		// Setting layout to null is the signal that the animation-end callbacks check, so the
		// removal work runs at most once.
		layout = null;
	}
	
	public boolean isDialogActive() {
		return active;
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			hideKeyboard();
			
			((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);
			// Clearing both listeners stops a second tap from starting another hide while the
			// zoom-out is still running.
			okButton.setOnClickListener(null);
			cancelButton.setOnClickListener(null);
			hideEffect.applyToView(this, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (layout != null) { // the dialog may already have been removed
						removeViewFromLayout();
						// The text is read after the dialog has been removed and is passed on
						// unvalidated, so it may be empty.
						gameGraphicManager.onUsernameChanged(editText.getText().toString());
					}
				}
			});
		} else if (v == cancelButton) {
			((ViewGroup)getParent()).setOnClickListener(null);
			hideKeyboard();
			
			okButton.setOnClickListener(null);
			cancelButton.setOnClickListener(null);
			
			((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.SHOW_OR_HIDE_WINDOW);
			hideEffect.applyToView(this, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (layout != null) { // the dialog may already have been removed
						removeViewFromLayout();
					}
				}
			});
		}
	}
	
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is dismissed through the text field's window token, which works whichever
		// view currently has focus.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
