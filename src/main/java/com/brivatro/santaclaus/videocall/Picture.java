/*
 * Lets the user set the caller picture in one of three ways: a bundled icon through
 * IconSelectActivity, an album image cropped to a square, or a camera photo. An album pick goes
 * through startZoom to a crop activity. The crop and camera results return a bitmap in the "data"
 * extra. saveFile writes that bitmap as icon_key.png in the external storage root, its path is
 * stored as icon_key in "ring_key", and MainActivity opens. Calling reads an icon_key that is not
 * all digits as a file path.
 */
package com.brivatro.santaclaus.videocall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatro.santaclaus.servicing.ActivityService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Picture extends AppCompatActivity {

	private Button appIconButton ;
	private Button albumIconButton ;
	private Button picIconButton ;

	private SharedPreferences sp ;
	private SharedPreferences.Editor spe ;

	private static final String pic_save_path = "jake" ;
	// select picture type or select icon type flag
	private static final int ALBUM_SELECTION_TYPE = 100 ;
	/**
	 * The request codes are distinct so onActivityResult can tell the three results apart.
	 * ZOOM_TYPE is only sent by startZoom.
	 */
	private static final int ZOOM_TYPE = 200 ;
	private static final int PICTURE_TYPE = 300 ;

	private File file ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		ActivityService.getInstance().addActivityToList(this);

		sp = this.getSharedPreferences("ring_key" , MODE_PRIVATE);
		spe = sp.edit();

		// The icon file is written directly in the root of external storage.
		file = Environment.getExternalStorageDirectory() ;

		appIconButton = this.findViewById(R.id.takeAppIcon) ;
		albumIconButton = this.findViewById(R.id.takeAlIcon) ;
		picIconButton = this.findViewById(R.id.takePicIcon) ;

		// Each listener keeps its own button's id, which onClick compares with the R.id constants.
		appIconButton.setOnClickListener(new ClickButtonAction(R.id.takeAppIcon));
		albumIconButton.setOnClickListener(new ClickButtonAction(R.id.takeAlIcon));
		picIconButton.setOnClickListener(new ClickButtonAction(R.id.takePicIcon));
	}

		/*
		choose select picture type
		 */
	private class ClickButtonAction implements View.OnClickListener {
		private int id ;

		public ClickButtonAction (int id){
			this.id = id ;
		}

		@Override
		public void onClick(View v) {

			Intent intent = null ;
			if (id == R.id.takeAppIcon){
				intent = new Intent(Picture.this ,IconSelectActivity.class);
				startActivity(intent);
			} else if(id == R.id.takeAlIcon){
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, ALBUM_SELECTION_TYPE);
			} else if (id == R.id.takePicIcon){
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// "return-data" asks the camera app to put a bitmap in the "data" extra, which the
				// PICTURE_TYPE case reads.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PICTURE_TYPE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		String file_path = file.getPath() ;
		switch (requestCode){
			case ALBUM_SELECTION_TYPE :
				// resultCode is not checked. A cancelled pick that returns null data or a null Uri
				// ends here.
				if (data != null){
					Uri uri = data.getData() ;
					if (uri != null) {
						startZoom(uri);
					}
				}
				break;
			case ZOOM_TYPE :
				if (data != null){
					// The cropped bitmap comes back in the "data" extra because startZoom asks for
					// return-data. A missing bitmap leaves icon_key and the old file unchanged.
					Bitmap bitmap = data.getParcelableExtra("data") ;
					if (bitmap == null) break;
					File currentFile = new File(file_path ,"icon_key.png");
					// For PNG, Bitmap.compress ignores the quality argument, so 80 here and 10
					// below give the same lossless output. A failed save leaves icon_key unchanged.
					if (!saveFile(bitmap, currentFile ,80)) break;
					spe.putString("icon_key", currentFile.getAbsolutePath()).commit();
					Intent intent = new Intent(Picture.this ,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case PICTURE_TYPE :
				if (data != null){
					Bitmap bitmap = data.getParcelableExtra("data");
					if (bitmap != null) {
						File currentFile = new File(file_path ,"icon_key.png");
						if (!saveFile(bitmap, currentFile ,10)) break;
						spe.putString("icon_key", currentFile.getAbsolutePath()).commit();
						Intent intent = new Intent(Picture.this ,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			// The PICTURE_TYPE case has no break and reaches default, which only breaks.
			default :
				break;
		}
	}

		/*
		rite icon picture: when choose picture from album , need to crop the picture
		 */
	private void startZoom(Uri uri) {
		Intent intent = new Intent();
		// Asks a crop activity for a 1:1 crop scaled to 250 by 250, returned as a bitmap instead
		// of a file.
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri,"image/*") ;
		intent.putExtra("crop", true) ;
		// picture ratio
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// pic format
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent,ZOOM_TYPE);
	}

	/**
	 * save image
	 *
	 * @param bm
	 * @param file
	 * @return whether the whole image was written
	 */

	private boolean saveFile(Bitmap bm, File file ,int quality) {
		// A null file returns false and nothing is written.
		if (file == null)
			return false;
		// The old file must be deleted first, because the stream below opens in append mode.
		// Without the delete, the new PNG bytes would follow the old ones.
		if (file.exists())
			file.delete();
		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			baos = new ByteArrayOutputStream();
			// The whole image is compressed in memory first and then written in one call.
			bm.compress(Bitmap.CompressFormat.PNG, quality, baos);  // compress the bitmap into baos
			byte[] b = baos.toByteArray();
			fos = new FileOutputStream(file, true);
			bos = new BufferedOutputStream(fos);
			bos.write(b);
			bos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing bos also closes fos, so the later fos.close has nothing left to do.
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {

				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on every call, whether the save succeeded or failed. After a successful save,
			// the caller starts MainActivity as well.
			Intent intent = new Intent(Picture.this ,MainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
