/*
 * Shows a splash screen and then routes the user by saved login state. onCreate starts
 * AnimateLogoTask. That task sleeps one second off the UI thread, then runs a chained call on
 * imgLogo on the UI thread and starts NavigateTask. NavigateTask sleeps another second. It opens
 * ActivityHome when a stored token exists, after copying the saved user fields into GpsUtils
 * static fields, and opens ActivityLogin otherwise.
 */
package com.daltario.simtechgps.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.GpsUtils;

public class ActivitySplash extends c {
	
	ImageView imgLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window.FEATURE_NO_TITLE and the fullscreen flag are applied before super.onCreate and
		// setContentView, because window features must be requested before any content is added.
		b(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		
		new AnimateLogoTask().execute();
	}

	public class AnimateLogoTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupted sleep is only printed. The task still completes and onPostExecute
				// still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			com.c.c.b.a(imgLogo).a(360f)
			.c(0.1f).d(0.1f)
			.a(1000L).e(0f).a();

			new NavigateTask().execute();
		}


	}
	public class NavigateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Intent i = null;
			SharedPreferences myPrefs = getSharedPreferences("DaltaRio:", MODE_PRIVATE);
			GpsUtils.token = myPrefs.getString("token","");
			// The default "" means no saved token, so its length of 0 leads to login. A
			// one-character token such as "x" also goes to login.
			if(GpsUtils.token.length()>1){
				GpsUtils.nama = myPrefs.getString("nama", "");
				GpsUtils.userId = myPrefs.getString("userid", "");
				GpsUtils.username = myPrefs.getString("username","");
				i = new Intent(getApplicationContext(),
						ActivityHome.class);
			}else{
				i = new Intent(getApplicationContext(),
						ActivityLogin.class);
			}


			startActivity(i);

			overridePendingTransition(R.anim.open_next,
					R.anim.close_main);
		}

	}
	

}
