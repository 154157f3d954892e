package nl.cybenex.jachtseizoen.activities.component;

import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;

import java.util.Locale;

import nl.cybenex.jachtseizoen.model.JachtLog;
import nl.cybenex.jachtseizoen.service.DistanceCalculator;

public class DistanceElement {

	public TextView textView;
	private JachtLog log;

	public DistanceElement(TextView textView, JachtLog log) {
		this.textView = textView;
		this.log = log;
	}

	public void updateDistanceText(Location location) {
		// Without a log there is nothing to measure against, so the text is cleared.
		if (log == null) {
			textView.setText("");
			return;
		}
		if (location != null) {
			int meters = (int) DistanceCalculator.distance(
					location.getLatitude(), location.getLongitude(),
					log.lat, log.lon);
			// Integer division rounds down: 1999 m shows "1 km", while exactly 1000 m still shows
			// "1000 meter".
			if (meters > 1000) {
				textView.setText(String.format(Locale.getDefault(), "%d km", meters / 1000));
			} else {
				textView.setText(String.format(Locale.getDefault(), "%d meter", meters));
			}
		} else {
			// Without a location fix, "404" is shown in red. No other branch sets a text color.
			textView.setText("404");
			textView.setTextColor(Color.parseColor("#FF0000"));
		}
	}
}
