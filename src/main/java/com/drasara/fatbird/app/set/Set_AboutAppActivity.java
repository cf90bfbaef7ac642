/*
 * Shows the app information screen. The set_enpowername text comes from AppUtil.getAppInfor.
 * Tapping imageView1 copies the bundled wx drawable to a file named qrcode.jpg in the
 * FileUtils.getSDPath directory and passes its path to showText. The onClick handler opens the
 * dialer or a browser, depending on which of two view ids was clicked.
 */
package com.drasara.fatbird.app.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关于我们
 */
public class Set_AboutAppActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_aboutappactivity);

		setTitleStyle(R.string.set_gy);

		TextView vtext = (TextView) f(R.id.set_enpowername);
		vtext.setText("" + AppUtil.getAppInfor(mContext));

		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast expects imageView1 to be an ImageButton. saveCode returns null when no
				// file exists afterwards, and then nothing is shown.
				String path = saveCode((ImageButton) v);
				if (!TextUtils.isEmpty(path)) {
					showText(getString(R.string.abo_erweima) + path);
				}
			}
		});
	}

	/**
	 * Decodes the drawable, converts it with ImageUtil.Bitmap2Bytes and writes the bytes to
	 * qrcode.jpg; I/O errors are only printed. It returns the absolute path whenever the file
	 * exists afterwards, which includes a file left from an earlier call even if this write
	 * failed; otherwise it returns null.
	 */
	public String saveCode(ImageButton iv) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wx);

		String sdPath = FileUtils.getSDPath();

		File file = new File(sdPath, "qrcode.jpg");
		FileOutputStream out = null;
		try {
			// createNewFile does nothing if the file already exists, and FileOutputStream then
			// truncates it, so old content is replaced.
			file.createNewFile();
			out = new FileOutputStream(file);
			byte[] bys = ImageUtil.Bitmap2Bytes(bitmap);
			out.write(bys);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing here covers the case where write or flush throws before the close inside the
			// try block is reached.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		if (file != null && file.exists()) {
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_2empower:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		case R.id.set_aboutmodel2gw:
			Uri uri = Uri.parse("http://www.company.example/");
			Intent in = new Intent(Intent.ACTION_VIEW);
			in.setData(uri);
			startActivity(in);
			break;
		}
	}
}
