package com.velvato.prank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

/** The crack layer: one bitmap stretched over the screen and turned with the display. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final LayerView layer = new LayerView(context);
	private final ShadowDisplay display = shadowOf(layer.windowManager.getDefaultDisplay());

	private Bitmap shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return Overlay.draw(layer);
	}

	@Test
	public void drawsNothingBeforeItHasABitmap() {
		Bitmap shown = shown();
		assertTrue(shown.sameAs(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void stretchesTheCrackOverTheViewTurnedWithTheDisplay() {
		int colour = Overlay.colourOf(R.drawable.crack4);
		layer.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.crack4), R.drawable.crack4);
		// A portrait phone at 320x470: the 48 pixel diamond reaches near both ends.
		Bitmap shown = shown();
		assertEquals(colour, shown.getPixel(160, 40));
		assertEquals(colour, shown.getPixel(160, 430));

		// Portrait at 270 takes the tablet branch, which draws it unturned.
		display.setRotation(Surface.ROTATION_270);
		shown = shown();
		assertEquals(colour, shown.getPixel(160, 430));

		// A phone turned a quarter: when the system lays the windows out again, the overlay takes
		// the landscape screen, and the image lies on its side over all of it.
		RuntimeEnvironment.setQualifiers("+land");
		display.setRotation(Surface.ROTATION_90);
		layer.windowManager.updateViewLayout(layer.sensorView, layer.sensorView.getLayoutParams());
		shown = shown();
		assertEquals(320, shown.getHeight());
		assertEquals(colour, shown.getPixel(40, 160));
		assertEquals(colour, shown.getPixel(430, 160));
	}

	@Test
	public void sampleSizeHalvesWhileBothSidesStayAboveTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4320;
		options.outHeight = 7680;
		assertEquals(2, LayerView.calculateInSampleSize(options, 1080, 1920));
		options.outWidth = 1080;
		options.outHeight = 1920;
		assertEquals(1, LayerView.calculateInSampleSize(options, 1080, 1920));
	}
}
