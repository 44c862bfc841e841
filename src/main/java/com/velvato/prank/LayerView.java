/*
 * Shows a bitmap as a full-screen system overlay window that passes touches through and turns the
 * canvas to match the display rotation. The constructor adds this view and a blank sensorView as
 * two windows that share one layout params object. sensorView's layout changes refresh the
 * overlay's height. setBitmap decodes a resource down toward the screen size read at construction,
 * stretches it to exactly that size and asks for a redraw. onDraw chooses a rotation from the
 * display rotation and from a phone-or-tablet guess based on the WebView user agent. removeView
 * detaches both windows, and setTouchScreen adds a third blank overlay.
 */
package com.velvato.prank;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class LayerView extends ImageView {
	
	private String TAG="crackScreen";
	/**
	 * Created and added as its own window by setTouchScreen.
	 */
	View touchView;
	int screenWidth=0;
	int screenHeight=0;
	/**
	 * Recomputed on every draw from the user agent and the current rotation, so a value set here
	 * does not persist.
	 */
	private boolean isTablet=false;
	
	public WindowManager windowManager;
	private Display display;
	private DisplayMetrics outMetrics;
	
	private Bitmap bitmap;
	/**
	 * Static, so it is shared by every instance and replaced on each setBitmap call. It is always
	 * assigned before bitmap is, so onDraw never draws with a null paint after setBitmap.
	 */
	private static  Paint paint;
	/**
	 * The same object is passed to both addView calls, and sensorView's onLayout changes its
	 * height and reapplies it to this view's window.
	 */
	private android.view.WindowManager.LayoutParams layoutParams;
	public View sensorView;

	public LayerView(final Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		
		 // Captured once at construction. Later rotations do not update these, so setBitmap
		 // and setTouchScreen keep the size read here.
		 screenWidth=display.getWidth();
		 screenHeight=display.getHeight();
		
		outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // The overlay cannot take focus or touches, so input still reaches the apps underneath,
        // and FLAG_LAYOUT_NO_LIMITS lets it extend past the screen decorations.
        layoutParams = new WindowManager.LayoutParams(
        		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        		WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
        		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        		
        		PixelFormat.TRANSLUCENT);
        // Combining opposite edges leaves the window anchored on every side instead of at one
        // corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM;
		windowManager.addView(this, layoutParams);
		
		// Exists only to get layout callbacks. When its window is laid out again with a changed
		// size, it rereads the display metrics and resizes this overlay to the new pixel height.
		sensorView = new View(context) {

			@Override
	          protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
				if (changed) {
		             	windowManager.getDefaultDisplay().getMetrics(outMetrics);
		              	layoutParams.height =
		              			outMetrics.heightPixels;
		              	windowManager.updateViewLayout(LayerView.this, layoutParams);
		        }
		           super.onLayout(changed, left, top, right, bottom);
			}
		};
		
		// Added after this view with the same params, so it covers the same area and is laid out
		// by the same rules.
		windowManager.addView(sensorView, layoutParams);
		
		
	}

	/**
	 * sensorView is removed first. Both calls share one try, so if the first throws, this view
	 * stays attached.
	 */
	public void removeView() {
		try {
			windowManager.removeView(sensorView);
			windowManager.removeView(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws nothing until setBitmap has produced a bitmap. After that, the whole bitmap is scaled
	 * into a destination rect chosen per rotation.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		Log.v(TAG, "33333333333333333333333333");
		
		if(bitmap!=null){
			Log.v(TAG, "after 33333333333333333333333333");
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int rotate = display.getRotation();
        Rect rect;
        
		
        // A default user agent that contains "Mobile" is treated as a phone, and anything else as
        // a tablet.
        WebView webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();

        
        if (ua.contains("Mobile")) {
        	 Log.v("Crack", "Mobile");
            isTablet = false;
        } else {
        	 Log.v("Crack", "Tablet");
            isTablet = true;
        }
        
       
        
        
        // A portrait configuration reported at ROTATION_270 is forced onto the tablet path,
        // whatever the user agent said.
        if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && rotate == Surface.ROTATION_270) {
        	isTablet=true;
        }
       
        
        	
        	// The tablet branch uses different turns for each rotation than the phone branch, with
        	// the 0 and 180 cases swapped against 90 and 270.
        	if(isTablet){
        	if (rotate==Surface.ROTATION_90){
        		canvas.translate(getWidth(), getHeight());
				canvas.rotate(180);
				rect = new Rect(0, 0, getWidth(), getHeight());

				
				
			}else if ( rotate == Surface.ROTATION_270) {
				rect = new Rect(0, 0, getWidth(), getHeight());
	        	
			}else if (rotate == Surface.ROTATION_180) {
        		canvas.translate(getWidth(), 0);
        		canvas.rotate(90);
	        	rect = new Rect(0, 0, getHeight(), getWidth());
			}else{
        		canvas.translate(0, getHeight());
				canvas.rotate(-90);
	        	rect = new Rect(0, 0, getHeight(), getWidth());
			}
        	
        }
        else{
        	// For example, a phone at ROTATION_90 with a 1920x1080 view uses translate(0,1080) and
        	// rotate(-90), which map canvas (x,y) to screen (y,1080-x). The 1080x1920 rect
        	// therefore fills the landscape view while the bitmap keeps the device's upright
        	// orientation.
        	if (rotate == Surface.ROTATION_90){
				canvas.translate(0, getHeight());
				canvas.rotate(-90);	
				rect = new Rect(0, 0, getHeight(), getWidth());
			}else if (rotate== Surface.ROTATION_270) {
				canvas.translate(getWidth(),0);
				canvas.rotate(90);
				rect = new Rect(0, 0, getHeight(), getWidth());
			}else if (rotate == Surface.ROTATION_180) {
				canvas.translate(getWidth(), getHeight());
				canvas.rotate(180);
				rect = new Rect(0, 0, getWidth(), getHeight());
			}else{
				rect = new Rect(0, 0, getWidth(), getHeight());
			}
        	
        }
       
		

		
		
		
		// bitmapRect covers the whole bitmap, so the full image is stretched into rect with no
		// cropping.
		canvas.drawBitmap(bitmap, bitmapRect, rect, paint);
			System.out.println("rect1: "+ rect.left );
			System.out.println("rect1: "+ rect.bottom );
			System.out.println("rect1: "+ rect.right );
			System.out.println("rect1: "+ rect.top );
	}
	}

	
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};

	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * image is only checked for null. The pixels come from resid. A null image keeps the previous
	 * bitmap but still replaces paint and triggers a redraw.
	 */
	public void setBitmap(Bitmap image,int resid) {
		

		paint = new Paint();
		
		if (image!=null){
			Log.v(TAG, "WIDHT: "+screenWidth);
			Log.v(TAG, "HEIGHT: "+screenHeight);

		// The bitmap is downsampled first so the full-resolution resource is never held in memory,
		// and it is then scaled to exactly screenWidth by screenHeight.
		bitmap =decodeSampledBitmapFromResource(this.getResources(),resid, screenWidth, screenHeight);
		System.out.println("bitmap Widht: "+bitmap.getWidth());
		System.out.println("bitmap Hieght: "+bitmap.getHeight());
		bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
		}
		
		// postInvalidate can be called from any thread and leads to an onDraw on the UI thread.
		this.postInvalidate();
		
	}
	
	/**
	 * Uses two passes. The first reads only the image bounds, and the second decodes with the
	 * sample size computed from them.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	/**
	 * Returns a power of two that leaves both halved dimensions at or above the request. For
	 * example, a 4320x7680 image with a 1080x1920 request gives halves of 2160 and 3840. At size 2
	 * the check 1920>1920 fails, so 2 is returned and the decode is 2160x3840.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;
		 
		    if (height > reqHeight || width > reqWidth) {
			 
		        	final int halfHeight = height / 2;
		        	final int halfWidth = width / 2;
		 
		        	while ((halfHeight / inSampleSize) > reqHeight&& (halfWidth / inSampleSize) > reqWidth) {
		            	inSampleSize *= 2;
		        	}
		    }
		 
			    return inSampleSize;
	}
	/**
	 * Adds a separate phone-type window that also ignores touches, sized to the screen height read
	 * at construction.
	 */
	public void setTouchScreen(final Context context) {
		touchView = new View(context);
		
		
		android.view.WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
        		  WindowManager.LayoutParams.TYPE_PHONE,
                  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
                  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                  WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                   PixelFormat.TRANSLUCENT);
          
		
          layoutParams.height =screenHeight;
          layoutParams.gravity = Gravity.LEFT|Gravity.TOP|Gravity.RIGHT|Gravity.BOTTOM;
          windowManager.addView(touchView, layoutParams);
	}
	                        


}
