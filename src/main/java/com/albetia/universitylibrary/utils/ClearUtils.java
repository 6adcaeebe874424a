/*
 * Measures a directory tree and shows its size, in KB or MB, on a TextView through a background
 * AsyncTask, and deletes that tree on a plain worker thread whose result comes back through a
 * Handler. The `size` field links the two paths: getCacheSize stores the shown figure in it, clear
 * reads it to decide whether there is anything to clear, and the Handler resets it to 0 once
 * deletion finishes. Call getCacheSize before clear; otherwise `size` is still 0 and clear with
 * is_show true only shows the no-clear toast. clearTask cancels a size task that is still running.
 */
package com.albetia.universitylibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.universitylibrary.R;

import java.io.File;

/**
 * 清理缓存的工具类
 */
public class ClearUtils {

	private Dialog dialog;
	/**
	 * Lazily created single instance; getInstance does no locking, so it is expected to be called
	 * from one thread.
	 */
	private static ClearUtils clearUtils;

	/**
	 * Holds KB when the last measured result was under 1024 KB and MB otherwise. clear only
	 * compares it with 0, so the unit does not matter there.
	 */
	private float size = 0;
	private final int CLEAR= 0;
	private AsyncTask<Void,Void,Long> clearTask;

	public static ClearUtils getInstance(){

		if(clearUtils == null){
			clearUtils = new ClearUtils();
		}
		return clearUtils;
	}
	/**
	 * 获取缓存大小
	 * @param path 地址  包括文件下所有文件的地址。(path(文件地址)/*，这样所有文件地址设置为 path)
	 * @param sizeTextView 显示文件大小控件
	 * @param context 上下文
	 */
	public void getCacheSize(final String path, final TextView sizeTextView, final Context context){
		Log.i("cyb","缓存getCacheSize==");
		clearTask = new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				// getSize returns bytes and the integer division truncates them to whole KB, e.g.
				// 3000 bytes becomes 2, so any tree under 1024 bytes reads as 0.
				return getSize(path)/1024;
			}
			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				// Keeps a task cancelled through clearTask from writing to `size` or to the view.
				if(isCancelled())
					return;
				size = result;

				// 设置文件大小
				String showSize;
				// Example: 2048 KB becomes 2.0 and is shown as "2.00" followed by the Mb string,
				// while 512 KB is shown as "512.00" followed by the kb string.
				if(size >= 1024){
					size = size / 1024;
					showSize = String.format("%.2f",size) + context.getString(R.string.Mb);
				}else {
					showSize = String.format("%.2f",size)  + context.getString(R.string.kb);
				}
				Log.i("cyb","缓存大小 showSize=="+showSize);
				sizeTextView.setText(showSize);
			}
		};
		clearTask.execute();
	}

	/**
	 * Cancels only a task that exists and has not finished; calling it again or with no task
	 * started does nothing.
	 */
	public void clearTask(){
		if(clearTask!=null&&clearTask.getStatus()!= AsyncTask.Status.FINISHED){
			clearTask.cancel(true);
		}
	}

	/**
	 * 清理缓存
	 * @param path
	 * @param sizeTextView
	 * @param context
	 * @param is_show 是否显示“无需清理”
	 *
	 */
	public void clear(final String path, final TextView sizeTextView, final Context context, final boolean is_show){
		if(size == 0f && is_show){
			HHTipUtils.getInstance().showToast(context,R.string.no_clear);
		}else{
			HHTipUtils.getInstance().showProgressDialog(context,R.string.clearing);
			Thread clearThread = new Thread(new Runnable() {
				@Override
				public void run() {
					deleteFile(path);
					sizeTextView.setTag(context);
					Message msg = handler.obtainMessage();
					msg.what = CLEAR;
					// The type placed in msg.obj chooses the Handler branch: a TextView gets its
					// label reset, a Context gets a success toast.
					if(is_show){
						msg.obj = sizeTextView;
					}else{
					msg.obj = context;
					}
					handler.sendMessage(msg);
				}
			});
			clearThread.start();

		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first creates the singleton, and handleMessage runs there rather than on the deletion
	 * thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened by clear before the result is handled.
			HHTipUtils.getInstance().dismissProgressDialog();
			super.handleMessage(msg);
			if(dialog!=null){
				dialog.dismiss();

			}
			switch (msg.what) {
				case  CLEAR:
					// A Context in msg.obj throws ClassCastException here, so the catch shows the
					// success toast and leaves the label unchanged; the size is 0 either way.
					try {
						((TextView)msg.obj).setText(R.string.size_zero);
						size = 0 ;
					} catch (Exception e) {
						size = 0 ;
						Context context = (Context) msg.obj;
						HHTipUtils.getInstance().showToast(context,R.string.clear_success);
					}
					break;
			}
		}

	};

	/**
	 * Recursively adds file lengths in bytes; a path that does not exist contributes 0.
	 */
	private long getSize(String path){

		File file = new File(path);
		long size = 0;

		if(file.exists()){
			if(file.isDirectory()){
				File[] listFiles = file.listFiles();

				for (int i = 0; i < listFiles.length; i++) {

					size += getSize(listFiles[i].getAbsolutePath());
				}

			}else{
				size += file.length();
			}
		}

		return size;
	}
	/**
	 * Deletes depth-first, children before their directory, because File.delete removes only empty
	 * directories; the boolean results are ignored, so a file that fails to delete stays without
	 * any report.
	 */
	private void deleteFile(String filePath) {
		File f = new File(filePath);
		if(f.exists()) {
			if(f.isFile()){
				f.delete();
			} else if(f.isDirectory()){
				File[] files = f.listFiles();
				for(File file : files) {
					String absolutePath = file.getAbsolutePath();
					deleteFile(absolutePath);
				}
				f.delete();
			}
		}
	}
}
