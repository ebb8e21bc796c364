/*
 * Shows a bitmap taken from TempDataStore under "bitmap" and then closes itself: after 600 ms with
 * a fade when the "fade" extra is true or missing, otherwise at once with no animation.
 */
package com.g3.news.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.g3.news.R;
import com.g3.news.entity.TempDataStore;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenShootActivity extends android.support.v7.app.AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_shoot);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		Bitmap bitmap = (Bitmap) TempDataStore.take("bitmap");
		imageView.setImageBitmap(bitmap);
		boolean fade = getIntent().getBooleanExtra("fade", true);
		if (fade) {
			final Timer timer = new Timer();
			// The TimerTask runs once on the timer's background thread and cancels its timer
			// before finishing, so the timer thread does not linger.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					ScreenShootActivity.this.finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}, 600L);
		}else {
			finish();
			overridePendingTransition(0,0);
		}
	}
}
