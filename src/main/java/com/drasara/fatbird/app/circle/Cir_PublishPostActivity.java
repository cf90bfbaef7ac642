/*
 * Lets the user write a title and content, attach up to MAXSIZE pictures from the camera or the
 * gallery, and hand the post to Up_UpLoadPostService. listimg holds the grid thumbnails, with the
 * add-image bitmap always last. listpath holds the matching file paths, so listimg is always one
 * entry longer. Tapping the last cell opens the camera/gallery chooser, and tapping any other cell
 * opens AJSimpleGallery. Publishing starts the service and closes the screen.
 */
package com.drasara.fatbird.app.circle;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.regist.User_PhotoPop;
import com.drasara.fatbird.app.upload.Up_UpLoadPostService;
import com.drasara.fatbird.entity.UploadPost;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Cir_PublishPostActivity extends BaseActivity {
	private EditText edtTitle;
	private EditText edtContent;
	private TextView numbertv;
	private GridView mGridView;
	private int imgwidth;
	private int imgheight;
	private List<Bitmap> listimg = new ArrayList<Bitmap>();
	private List<String> listpath = new ArrayList<String>();
	/**
	 * Maximum number of attached pictures, 8.
	 */
	private int MAXSIZE = 8;
	private int NUMCOLUMNS = 4;
	/**
	 * Request codes, matched in onActivityResult.
	 */
	public static int requestPic = 101;
	public static int requestCup = 102;
	public static int requestCarmela = 103;
	/**
	 * File the camera writes to; the camera result carries no path, so it is read from here.
	 */
	private Uri photouri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_publishpostactivity);
		// The camera's file, kept across a recreation while the camera runs.
		if (savedInstanceState != null)
			photouri = savedInstanceState.getParcelable("photouri");
		setTitleStyle(R.string.cir_publispost);
		setRightBtnText(R.drawable.cir_publishbg, R.string.cir_publish1);
		initView();
		// The add-image bitmap is the grid's permanent last cell, and its size is the size of
		// every thumbnail.
		Bitmap res = BitmapFactory.decodeResource(getResources(),
				R.drawable.cir_addimg);
		listimg.add(res);
		imgwidth = res.getWidth();
		imgheight = res.getHeight();
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("photouri", photouri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRightBtnOnCkick(View v) {
		request();
	}

	private void request() {
		String title = edtTitle.getText().toString();
		String content = edtContent.getText().toString();
		// Title and content must both be non-empty; pictures are optional, so listpath may be
		// empty.
		if (title.length() < 1) {
			showText(R.string.cir_lenght);
			return;
		}
		if (content.length() < 1) {
			showText(R.string.cir_lenght);
			return;
		}
		// Only the file paths go to the service. The activity finishes right away and the upload
		// runs in the service.
		UploadPost up= new UploadPost(listpath,title,content);
		Intent intent = new Intent(mContext,Up_UpLoadPostService.class);
		intent.putExtra("obj", up);
		startService(intent);
		finish();
	}

	@Override
	public void setData(ResultData data) {
		super.setData(data);
		// On success the uploaded paths are recorded through Cir_ShareTools.
		if (data.getRecode() == 1) {
			showText(R.string.cir_success);
			Cir_ShareTools.saveUploadImage(mContext, listpath);
		}
	}

	private void initView() {
		edtTitle = (EditText) f(R.id.editText1);
		edtContent = (EditText) f(R.id.editText2);
		numbertv = (TextView) f(R.id.imagenumber);
		// Counter "attached/maximum", e.g. "0/8" at start.
		numbertv.setText(listpath.size() + "/" + MAXSIZE);
		mGridView = (GridView) f(R.id.gridView1);
		mGridView.setOnItemClickListener(onclick);
		mGridView.setNumColumns(NUMCOLUMNS);
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout yout = new LinearLayout(mContext);
			yout.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundColor(getResources().getColor(R.color.linback));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageBitmap(listimg.get(position));
			// Every cell has the add-image bitmap's width and height.
			yout.addView(iv, new ViewGroup.LayoutParams(imgwidth, imgheight));
			return yout;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return listimg.get(position);
		}

		@Override
		public int getCount() {
			return listimg.size();
		}
	};
	AdapterView.OnItemClickListener onclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last cell is the add button.
			if (position == listimg.size() - 1) {
				// The add button sits at index MAXSIZE only when 8 pictures are attached: listimg
				// then has 9 entries.
				if (position == MAXSIZE) {
					showText(R.string.cir_maxsezi);
				} else {
					new User_PhotoPop(mContext,
							new User_PhotoPop.onclicklistener() {

								@Override
								public void onclick(User_PhotoPop pop,
										int onclickid) {
									// Option 1 takes a photo and option 2 picks one from the
									// gallery.
									if (onclickid == 1) {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera output goes to external storage, so that
										// storage must be mounted.
										if (!Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											showText(R.string.sderror);
										} else {
											// New file fatbird/postimg/<current millis>.png under
											// external storage; parent folders are created if
											// missing.
											File photo = new File(
													Environment
															.getExternalStorageDirectory(),
													"/fatbird/postimg"
															+ File.separator
															+ System
																	.currentTimeMillis()
															+ ".png");
											try {
												if (!photo.getParentFile()
														.exists()) {
													photo.getParentFile()
															.mkdirs();
												}
												photo.createNewFile();
											} catch (IOException e) {
												e.printStackTrace();
											}
											// Kept in the field and saved in onSaveInstanceState,
											// because the camera result returns no path.
											photouri = Uri.fromFile(photo);
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													photouri);
											startActivityForResult(intent,
													requestCarmela);
										}
									} else if (onclickid == 2) {
										Intent picture = new Intent(
												Intent.ACTION_PICK,
												android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(picture,
												requestPic);
									}
								}
							}).showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
			} else {
				// Indexes in listimg and listpath match for every cell except the last, so the
				// tapped position is also the picture's index in the path array.
				Intent intent = new Intent(mContext, AJSimpleGallery.class);
				intent.putExtra("obj",
						listpath.toArray(new String[listpath.size()]));
				intent.putExtra("index", position);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestPic && resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String imagePath = getImagePath(selectedImage);
					// A picture with no file path can't be added, nor the same path twice.
					if (imagePath == null) {
						showText(R.string.picerror);
					} else if (listpath.indexOf(imagePath) != -1) {
						showText(R.string.cir_iamgereadd);
					} else {
						listpath.add(imagePath);
						Bitmap bitmap = BitmapUtils.getSizeBitmap(imagePath,
								imgwidth, imgheight);
						// Inserted before the add-image bitmap so it stays last.
						listimg.add(listimg.size() - 1, bitmap);
						numbertv.setText(listpath.size() + "/" + MAXSIZE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == requestCarmela && resultCode == RESULT_OK) {
			// The path is the file handed to the camera through EXTRA_OUTPUT.
			String imagePath = photouri.getPath();
			if (listpath.indexOf(imagePath) != -1) {
				showText(R.string.cir_iamgereadd);
			} else {
				listpath.add(imagePath);
				Bitmap bitmap = BitmapUtils.getSizeBitmap(imagePath, imgwidth,
						imgheight);
				listimg.add(listimg.size() - 1, bitmap);
				numbertv.setText(listpath.size() + "/" + MAXSIZE);
				adapter.notifyDataSetChanged();
			}
		} else {
			// Any other result, including a cancelled pick or photo, shows the picture error.
			showText(R.string.picerror);
		}
	}

	/**
	 * 裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCup);
	}

	@SuppressWarnings("deprecation")
	public String getImagePath(Uri uri) {
		String actual_image_path = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the DATA column of the first row. Any exception, such as a null cursor or no
			// rows, is logged and yields null.
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			actual_image_path = actualimagecursor
					.getString(actual_image_column_index);
		} catch (Exception e) {
			Log.e("yung", "Sup_utils-getIamgepath()" + e.getMessage());
		}
		return actual_image_path;
	}
}
