package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture in the background into a (possibly recycled) ImageView.
 */
public class ImageViewHolder {
	private final Handler handler;

	public ImageViewHolder(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Shows defaultRes at once; the picture replaces it only if the view still wants url.
	 */
	public void request(final ImageView view, int defaultRes, final String url) {
		view.setImageResource(defaultRes);
		view.setTag(url);
		if (url == null)
			return;
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(view.getTag()))
								view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// the default picture stays
				}
			}
		}).start();
	}
}
