/*
 * Loads drawable resources into ImageViews on a background AsyncTask, downsampled toward the
 * requested size. While a load runs, the view shows a placeholder AsyncDrawable that weakly points
 * to its task, and the task weakly points to the view. When the view is asked for a different
 * resource, the stale task is found and cancelled, and a finished task only writes to a view that
 * still exists.
 */
package com.daltario.simtechgps.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.daltario.simtechgps.R;

import java.lang.ref.WeakReference;

public class PhotoLoader {
    /**
     * Supplies resources for both the placeholder and the background decode; reqWidth and
     * reqHeight set the target size for every load.
     */
    private Context context;
    private int reqWidth, reqHeight;
    /**
     * Placeholder drawable that lets a view lead back to the task filling it; the weak reference
     * does not keep a finished task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
    public PhotoLoader(Context c, int width, int height) {
    	this.context = c;
    	this.reqWidth = width;
    	this.reqHeight = height;
    }
    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. For a
     * 2000x1000 image and a 300x200 request the halves are 1000x500, the loop doubles to 2, then
     * 4, and stops when 500/4 = 125 is no longer above 200, so the decode comes out at 500x250.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
    
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
    
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }    
        return inSampleSize;
    }
    /**
     * The first pass reads only the bounds into options; the second decodes pixels at the computed
     * sample size.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId,
    int reqWidth, int reqHeight) {
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeResource(res, resId, options);
    	options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    	options.inJustDecodeBounds = false;
    	return BitmapFactory.decodeResource(res, resId, options);
	}
    /**
     * Returns null for a null view, for a drawable that is not an AsyncDrawable, or once the task
     * has been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
           final Drawable drawable = imageView.getDrawable();
           if (drawable instanceof AsyncDrawable) {
               final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
               return asyncDrawable.getBitmapWorkerTask();
           }
        }
        return null;
    }
    class BitmapWorkerTask extends AsyncTask {
    	/**
    	 * Stays 0 until doInBackground runs, so a task that has not started yet compares as
    	 * resource 0 in cancelPotentialWork.
    	 */
    	private int resId = 0;
        private final WeakReference<ImageView> imageViewReference;
        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }   
		/**
		 * Reads only the first parameter, the resource id that loadImage passes.
		 */
		protected Bitmap decodeInBackground(Integer... params) {
			this.resId = params[0];
			return decodeSampledBitmap(context.getResources(), resId, reqWidth, reqHeight);			
		}
		protected void showBitmap(Bitmap result) {
			// A null result or a collected view means nothing is shown; after cancel, AsyncTask
			// skips onPostExecute altogether.
			if (imageViewReference != null && result != null) {
               final ImageView imageView = imageViewReference.get();
               if (imageView != null) {
                    imageView.setImageBitmap(result);
               }
		   }
		}    	
    	@Override
		protected Object doInBackground(Object... params) {			
			return decodeInBackground((Integer[])params);
 		}
    	@Override	
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);			
		}
    }
    /**
     * Returns false when the view is already loading this same resource, so no duplicate task
     * starts; a task for a different resource is cancelled and true is returned.
     */
    public static boolean cancelPotentialWork(int data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final int bitmapData = bitmapWorkerTask.resId;
            if (bitmapData != data) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }
	public void loadImage(int resId, ImageView imageView) {
	      // The placeholder is decoded at full size on the calling thread on every call, even when
	      // no new task starts.
	      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.empty_photo);
	      if (cancelPotentialWork(resId, imageView)) {
	    	    final BitmapWorkerTask task = new BitmapWorkerTask(imageView); 
	    	    final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), bitmap, task);
	    	    imageView.setImageDrawable(asyncDrawable);
	    	    task.execute(new Integer[]{Integer.valueOf(resId)});
       }
	}
}
