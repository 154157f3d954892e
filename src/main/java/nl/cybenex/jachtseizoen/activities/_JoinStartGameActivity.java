/*
 * Shared screen for joining or hosting a game. The player types a game name, and the next button
 * stays disabled while the field is empty. The click opens LobbyActivity with that name and with
 * whether this is the join or the host screen. Subclasses supply the heading text through
 * getLobbyString.
 */
package nl.cybenex.jachtseizoen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import nl.cybenex.jachtseizoen.R;

public abstract class _JoinStartGameActivity extends _BaseActivity {

	protected CharSequence spelName = "";

	public _JoinStartGameActivity(int layoutResID) {
		super(layoutResID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = findViewById(R.id.textView);
		textView.setText(getLobbyString());

		registerTextChange();
	}

	private void registerTextChange() {
		EditText spelnaamText = findViewById(R.id.spelnameText);
		Button nextButton = findViewById(R.id.submitTeam);
		updateBtnColor(nextButton, false);
		onSubscribeTextChange(spelnaamText, (newText) -> {
			spelName = newText.toString();
			updateBtnColor(nextButton, newText.length() > 0);
		});
	}

	public void onNextClick(View view) {
		gotoScreen(view, LobbyActivity.class, (intent) -> {
			intent.putExtra("group", spelName);
			// Any subclass other than JoinGameActivity is sent as host.
			intent.putExtra("context", this instanceof JoinGameActivity ? "join" : "host");
		});
	}

	protected abstract String getLobbyString();
}
