/*
 * Base screen for the app's activities. Each subclass passes its layout to the constructor, and
 * onCreate inflates it in a fullscreen immersive window. onCreate also gives the subclass one
 * APIService that all screens share. The helpers open other screens with optional intent extras,
 * forward EditText changes to a callback, and style buttons, sliders and text views so that
 * enabled and disabled states look alike across screens.
 */
package nl.cybenex.jachtseizoen.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import nl.cybenex.jachtseizoen.R;
import nl.cybenex.jachtseizoen.lib.Consumer;
import nl.cybenex.jachtseizoen.service.APIService;

public class _BaseActivity extends AppCompatActivity {

	protected APIService apiService;
	/**
	 * Created on the first onCreate of any screen and reused after that, so all activities share
	 * one Volley request queue. It is built from the application context, so it does not hold on
	 * to a single activity.
	 */
	static APIService _apiService;
	private int layoutResID;

	public _BaseActivity(int layoutResID) {
		this.layoutResID = layoutResID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (_apiService == null) {
			_apiService = new APIService(getApplicationContext());
		}
		apiService = _apiService;
		// Set before setContentView so that the layout is inflated with the fullscreen theme.
		setTheme(R.style.FullscreenTheme);
		setContentView(layoutResID);

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	/**
	 * Takes a View so a layout's onClick can call it, and then acts as the system back button.
	 */
	public void onBackClick(View view) {
		onBackPressed();
	}

	public void gotoScreen(View view, Class<? extends Activity> clazz) {
		gotoScreen(view, clazz, (intent) -> {
		});
	}

	public void onSubscribeTextChange(EditText editText, Consumer<CharSequence> update) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				update.accept(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void gotoScreen(View view, Class<? extends Activity> clazz, Consumer<Intent> intentConsumer) {
		Intent intent = new Intent(view.getContext(), clazz);
		intentConsumer.accept(intent);
		// Every screen is started with request code 0.
		startActivityForResult(intent, 0);
	}

	protected void updateBtnColor(Button button, boolean enabled) {
		// The background and text colours both switch between the normal pair and the disabled
		// pair, and the enabled flag follows them. A disabled button therefore looks inactive and
		// also ignores clicks.
		int colorBG = ContextCompat.getColor(this, enabled ? R.color.ui : R.color.ui_disabled);
		int colorTXT = ContextCompat.getColor(this, enabled ? R.color.highlight : R.color.highlight_disabled);
		button.setBackgroundColor(colorBG);
		button.setTextColor(colorTXT);
		button.setEnabled(enabled);
	}

	/**
	 * Only the enabled state changes; the slider's colours are left as the theme draws them.
	 */
	protected void updateSliderColor(SeekBar slider, boolean enabled) {
		slider.setEnabled(enabled);
	}

	protected void setupTextView(TextView textView, int weight) {
		textView.setTextColor(ContextCompat.getColor(this, R.color.highlight));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				weight);
		textView.setLayoutParams(layoutParams);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	}

}
