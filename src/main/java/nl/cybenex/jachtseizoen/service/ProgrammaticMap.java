/*
 * Adds a Google map below a ViewGroup's children at runtime. A new container gets a map fragment,
 * the camera glides to the given center, and the caller receives the map once that move ends.
 * Tapping the map hands the center to any app that handles geo links.
 */
package nl.cybenex.jachtseizoen.service;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import nl.cybenex.jachtseizoen.lib.Consumer;

public class ProgrammaticMap {

	public static void create(FragmentActivity activity, ViewGroup viewGroup, LatLng centerPos, Consumer<GoogleMap> mapConsumer) {
		final FrameLayout frameLayout = new FrameLayout(activity);
		// A fragment transaction needs a view id, and the static counter gives each container a
		// different one.
		frameLayout.setId(uniqueID++);
		// The height of 600 is in pixels, not dp.
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
		viewGroup.addView(frameLayout);

		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		final SupportMapFragment mapFragment = new SupportMapFragment();
		fragmentTransaction.add(frameLayout.getId(), mapFragment);
		fragmentTransaction.commit();

		try {
			MapsInitializer.initialize(activity);
		} catch (Exception error) {
			error.printStackTrace();
		}

		mapFragment.getMapAsync((map) -> setupMap(map, centerPos, viewGroup, mapConsumer));
	}

	private static void setupMap(GoogleMap map, LatLng centerPos, ViewGroup viewGroup, Consumer<GoogleMap> mapConsumer) {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Zooms to level 15 over 1000 ms. onCancel forwards to onFinish, so the consumer gets the
		// map whether the animation completes or is interrupted.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPos, 15), 1000, new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
				mapConsumer.accept(map);
			}

			@Override
			public void onCancel() {
				onFinish();
			}
		});
		map.setOnMapClickListener((l) -> {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String maplocstring = String.format(Locale.ENGLISH, "%f,%f", centerPos.latitude, centerPos.longitude);
			// For center 52.1, 5.1 the URI is geo:52.100000,5.100000?q=52.100000,5.100000(Jacht),
			// which is a labelled pin.
			intent.setData(Uri.parse(String.format("geo:%s?q=%s(%s)", maplocstring, maplocstring, Uri.encode("Jacht"))));
			viewGroup.getContext().startActivity(intent);
		});
	}

	private static int uniqueID = 900000;

}
