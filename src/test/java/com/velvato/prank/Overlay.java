package com.velvato.prank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Reads the app's overlay windows and what they show, as the screen would. */
final class Overlay {

	static List<View> views() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	static LayerView layer() {
		for (View view : views()) {
			if (view instanceof LayerView) {
				return (LayerView) view;
			}
		}
		return null;
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour at the middle of the crack layer. */
	static int centre() {
		Bitmap shown = draw(layer());
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/** The colour at the middle of a crack image. */
	static int colourOf(int drawable) {
		Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}
}
