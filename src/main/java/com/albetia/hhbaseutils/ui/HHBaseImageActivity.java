package com.albetia.hhbaseutils.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Data page that can pick images from the gallery: {@link #getImage(int)} opens the picker and
 * {@link #onImageSelectFinish(ArrayList)} gets the chosen images as local file paths (content
 * images are copied into the cache folder). Subclasses that override onActivityResult call super.
 */
public abstract class HHBaseImageActivity extends HHBaseDataActivity {

	/** request code of the image picker; the app uses 1, 2, 4, 1002-1005 and 10085-10089 */
	private static final int REQUEST_PICK_IMAGE = 3001;
	private int mMaxCount = 1;

	/**
	 * Opens the gallery to pick up to maxCount images.
	 */
	public void getImage(int maxCount) {
		mMaxCount = maxCount < 1 ? 1 : maxCount;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		if (mMaxCount > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(Intent.createChooser(intent, getString(R.string.hh_choose_image)), REQUEST_PICK_IMAGE);
	}

	/**
	 * @param photoList local paths of the chosen images
	 */
	protected abstract void onImageSelectFinish(ArrayList<String> photoList);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<>();
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount() && uris.size() < mMaxCount; i++) {
				if (clipData.getItemAt(i).getUri() != null) {
					uris.add(clipData.getItemAt(i).getUri());
				}
			}
		}
		if (uris.isEmpty() && data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> photoList = new ArrayList<>();
		for (Uri uri : uris) {
			String path = getLocalPath(uri);
			if (path != null) {
				photoList.add(path);
			}
		}
		if (photoList.isEmpty()) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_image_failed);
			return;
		}
		onImageSelectFinish(photoList);
	}

	/**
	 * A file uri gives its path; other uris are copied into the cache folder.
	 */
	private String getLocalPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File dir = new File(getCacheDir(), "hh_images");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException | SecurityException e) {
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
	}
}
