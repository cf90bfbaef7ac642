/*
 * A screen where the user fills in or edits a profile: a nickname, a head picture, a gender, and a
 * birth year, height and weight picked from three galleries. The "obj" intent extra sets the mode.
 * REGIST starts with defaults, while REGIST1 and any other value first load the stored login user;
 * both registration modes offer a skip to the bind screen. Submitting copies the widgets into the
 * shared UserInfor field and a parameter map, posts the map, and saves the head bitmap. setData
 * writes that UserInfor to the local database only on recode 1. Head pictures come from the camera
 * or the gallery and pass through a crop intent before they are shown.
 */
package com.drasara.fatbird.app.regist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_GoBindActivity;
import com.drasara.fatbird.db.UserInforDB;
import com.drasara.fatbird.entity.UserInfor;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Reg_SetUserInforActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for onActivityResult: gallery pick, crop, and camera capture, in that order.
	 */
	public static int requestPic = 101;

	public static int requestCup = 102;
	public static int requestCarmela=103;

	/**
	 * Each gallery starts at size*count plus an index, and the chosen value is read back with
	 * position % size. For example, 100*5+70 = 570 gives age index 70, which is "1985".
	 */
	public static int count = 5;
	/**
	 * Values of the "obj" extra. A missing extra means REGIST.
	 */
	public static int MAIN=201;
	public static int REGIST=202;
	public static int 	REGIST1=203;
	private List<String> agelist;
	private List<String> heightlist;
	private List<String> weightlist;
	private Uri photouri;
	private RadioGroup rg;
	private int action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_inforactivity);
		initView();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView has already built the lists that initData indexes into, so the order of these
		// calls matters.
		action=getIntent().getIntExtra("obj", REGIST);
		if(action==REGIST){
			setTitleContent("完善资料");
			setRightBtn(-1, R.string.dev_ignore);
		}else if(action==REGIST1){
			setTitleContent("完善资料");
			setRightBtn(-1, R.string.dev_ignore);
			initData();
		}
		else{
			setTitleStyle("编辑资料");
			initData();
		};
		
	};


	@Override
	protected void onRightBtnOnCkick(View v) {
		startActivity(new Intent(this, Dev_GoBindActivity.class));
		finish();
	}

	

	private void initData() {
		// This returns null when there is no stored login user, and then the widgets keep the
		// defaults set in initView.
		obj=new UserInforDB(mContext).getLoginUserInfor();
		if (obj != null) {
			nameedit.setText(obj.getNickname());

			// agelist holds 100 years. The birth year is this year minus the age, the year the save
			// path counts the age from; a year outside the list reads back as the last entry, like
			// the height below. getAge() must not be null here.
			int ageindex=agelist.indexOf(Calendar.getInstance().get(Calendar.YEAR)-obj.getAge().intValue()+"");
			agegal.setSelection(agelist.size()*count+ageindex);
			int heghtindex=heightlist.indexOf(""+obj.getHeight());
			heightgal.setSelection(heightlist.size()*count+heghtindex);
			// The weight is cut down to an int before the lookup, so 65.7 selects "65".
			String w=(int)obj.getWeight().floatValue()+"";
			int weightindex=weightlist.indexOf(w);
			weightgal.setSelection(weightlist.size()*count+weightindex);
			
			// The stored head is loaded into photo, so saving later writes it back even when it
			// has not changed.
			photo=Reg_UserUtil.getUserHead(mContext);
			headview.setImageBitmap(photo);
			Short gender=obj.getGender();
			// Only the value 1 checks the man button; null or any other value checks the woman
			// button.
			if(gender!=null&& gender.shortValue()==1){
				rg.check(R.id.userman);
			}else{
				rg.check(R.id.userwoman);
			}
		}
	}

	private ImageButton headview;

	UserInfor obj;
	private EditText nameedit;
	Reg_SetUserInforSelectAdp ageadp;

	Gallery agegal, heightgal, weightgal;
	private Bitmap photo;

	private void initView() {
		rg = (RadioGroup) f(R.id.dev_sexgroup);
		headview = (ImageButton) f(R.id.dev_headview);
		// 用户名
		nameedit = (EditText) f(R.id.dev_name);
		// 年龄
		agegal = (Gallery) f(R.id.dev_agegallery);
		agegal.setOnItemSelectedListener(onselect);
		// End is exclusive: 1915..2014 is 100 years. Height 140..199 has 60 entries and starts at
		// index 30 ("170"). Weight 30..199 has 170 entries and starts at index 35 ("65").
		agelist=getLimtList(1915, 2015);
		ageadp = new Reg_SetUserInforSelectAdp(this,agelist);
		agegal.setAdapter(ageadp);
		agegal.setSelection(agelist.size()*count+70);

		// 身高
		heightgal = (Gallery) f(R.id.dev_heightgallery);

		heightgal.setOnItemSelectedListener(onselect);
		heightlist=getLimtList(140, 200);
		Reg_SetUserInforSelectAdp heightadp = new Reg_SetUserInforSelectAdp(
				this,heightlist);
		heightgal.setAdapter(heightadp);
		heightgal.setSelection(heightlist.size()*count+30);

		// 体重
		weightgal = (Gallery) f(R.id.dev_weightgallery);
		weightgal.setOnItemSelectedListener(onselect);
		weightlist=getLimtList(30, 200);
		Reg_SetUserInforSelectAdp weightadp = new Reg_SetUserInforSelectAdp(
				this,weightlist);
		weightgal.setAdapter(weightadp);
		weightgal.setSelection(weightlist.size()*count+35);
	}
	/**
	 * Returns the decimal strings from start up to end-1, and an empty list when start >= end.
	 */
	public List<String> getLimtList(int start, int end) {
		List<String> list = new ArrayList<String>();
		for (int i = start; i < end; i++) {
			list.add(i+"");
		}
		return list;
	}

	/**
	 * Shared by all three galleries: 1 when the last selection moved to a higher position, 0
	 * otherwise. setSelectText reads it right after it is set.
	 */
	int offs = 0;
	/**
	 * The previous selected position of each gallery. Each starts at 0, which setSelectText treats
	 * as the first selection.
	 */
	int agepossion;
	int heightpossion;
	int weightpossion;

	AdapterView.OnItemSelectedListener onselect = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Each branch sets offs from this gallery's previous position, styles the text using
			// that previous position, and only then stores the new one.
			if (parent.getId() == R.id.dev_agegallery) {
				if (position > agepossion) {
					offs = 1;
				} else {
					offs = 0;
				}
				setSelectText(parent, view, agepossion);
				agepossion = position;
			} else if (parent.getId() == R.id.dev_heightgallery) {
				if (position > heightpossion) {
					offs = 1;
				} else {
					offs = 0;
				}
				setSelectText(parent, view, heightpossion);
				heightpossion = position;
			} else if (parent.getId() == R.id.dev_weightgallery) {
				if (position > weightpossion) {
					offs = 1;
				} else {
					offs = 0;
				}
				setSelectText(parent, view, weightpossion);
				weightpossion = position;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	/**
	 * Enlarges the selected item's text, and makes it white only when the previous position was 0.
	 * It then colors visible children offs+1 and offs+3 white and offs+0 and offs+4 with
	 * dev_select. For example, a forward move (offs=1) whitens children 2 and 4 and dims children
	 * 1 and 5. These are indices among the visible children, not adapter positions.
	 */
	private void setSelectText(AdapterView<?> parent, View view, int possion) {
		if (parent != null && view != null) {
			TextView Textselect = (TextView) f(view, R.id.tv);
			Textselect.setTextSize(16);
			int colorslect = getResources().getColor(android.R.color.white);
			int colornoslect = getResources().getColor(R.color.dev_select);
			if (possion == 0) {
				Textselect.setTextColor(colorslect);
			}
			TextView Textindex1 = getTextView(parent, offs + 1);
			TextView Textindex3 = getTextView(parent, offs + 3);
			if (Textindex1 != null) {
				Textindex1.setTextColor(colorslect);
				Textindex1.setTextSize(14);
			}
			if (Textindex3 != null) {
				Textindex3.setTextSize(14);
				Textindex3.setTextColor(colorslect);
			}
			TextView Textstart0 = getTextView(parent, offs + 0);
			TextView Textindex4 = getTextView(parent, offs + 4);
			if (Textstart0 != null) {
				Textstart0.setTextColor(colornoslect);
			}
			if (Textindex4 != null) {
				Textindex4.setTextColor(colornoslect);
			}
		}
	}

	/**
	 * Returns null when the child is absent or is not a LinearLayout whose first child is a
	 * TextView. The exception is swallowed so that callers only need to check for null.
	 */
	private TextView getTextView(AdapterView<?> parent, int possion) {
		TextView tv = null;
		try {
			tv = (TextView) ((LinearLayout) parent.getChildAt(possion))
					.getChildAt(0);
		} catch (Exception e) {

		}
		return tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Does the same as the title's right button: skip to the bind screen.
		case R.id.btn_right:
			startActivity(new Intent(mContext, Dev_GoBindActivity.class));
			finish();
			break;
		case R.id.dev_headview:
			new User_PhotoPop(mContext, new User_PhotoPop.onclicklistener() {

				@Override
				public void onclick(User_PhotoPop pop, int onclickid) {
					// 1 captures with the camera into a fixed file, and 2 picks from the gallery.
					// Both results come back through onActivityResult.
					if (onclickid == 1) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						String state = Environment.getExternalStorageState();
						if (!state.equals(Environment.MEDIA_MOUNTED)) {
							showText("检测到sd卡目录异常");
						} else {
							// Every capture reuses the same path and overwrites the previous
							// picture. If creating the file fails, the error is only printed and
							// the capture still goes ahead.
							File file = new File(Environment
									.getExternalStorageDirectory(),
									"/fatbird/image/head.png");
							try {
								if(!file.getParentFile().exists()){
									file.getParentFile().mkdirs();
								}
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							photouri = Uri.fromFile(file);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
							startActivityForResult(intent, requestCarmela);

						}

					} else if (onclickid == 2) {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, requestPic);
					}

				}
			}).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.dev_loglogin:
			// obj is null in REGIST mode or when no stored user exists, so a fresh one is built
			// from the widgets.
			if(obj==null){
				obj=new UserInfor();
			}
			obj.setId(SharedPreferencesUtils.getLoginId(mContext));
			HashMap<String, String> map = new HashMap<>();
			map.put("phone", SharedPreferencesUtils.getPhone(mContext));
			obj.setPhone(SharedPreferencesUtils.getPhone(mContext));
			String name = nameedit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				// An empty name is sent as null in the map, while obj gets the empty string.
				map.put("nickname", null);
			} else {
				map.put("nickname", name);
			}
			obj.setNickname(name);
			// The birth date is always the picked year with "-01-01" added, and the age is this
			// year minus that year.
			String y = agelist.get(agegal.getSelectedItemPosition()
					% agelist.size());
			map.put("birthDate", y + "-01-01");
			obj.setBirthDate(y + "-01-01");
			int age = Calendar.getInstance().get(Calendar.YEAR)
					- Integer.valueOf(y);
			map.put("age", age + "");
			obj.setAge(age);
			
			String height = heightlist.get(heightgal
					.getSelectedItemPosition() % heightlist.size());
			map.put("height", height);
			obj.setHeight(Integer.valueOf(height));
			String weight = weightlist.get(weightgal
					.getSelectedItemPosition() % weightlist.size());
			map.put("weight", weight);
			obj.setWeight(Float.valueOf(weight));
			String s;
			// Gender is "1" for the man button and "0" for anything else, matching how initData
			// reads it back.
			if(rg.getCheckedRadioButtonId()==R.id.userman){
				s ="1";
			}else{
				s = "0";
			}
			map.put("gender", s);
			obj.setGender(Short.valueOf(s));
			request(Constants.UrlPost.URL_USERINFOR, null, map);
			// The head is saved locally right after the request is issued, whatever the server
			// answers.
			saveUserinfor();
			// Set only after a successful crop, so an unchanged head posts no refresh event.
			if(isNewHeadBitmap){
				EventBus.getDefault().post("fatbirdrefhead");
			}
			break;
		default:
			break;
		}

	}
	private void saveUserinfor() {
		// A null or empty bitmap is skipped, so the stored head stays as it was.
		if (photo != null && photo.getByteCount() > 0) {
			Reg_UserUtil.saveUserHead(mContext, photo);
		}
	}
	@Override
	public void setData(ResultData data) {
		if(data!=null){
		// Only recode 1 counts as success; any other code or a null result does nothing and shows
		// no message.
		if(data!=null&&data.getRecode()==1){
			showText("用户信息提交成功");
			if(obj!=null){
				new UserInforDB(mContext).saveUserInfor(obj);
			}
			// Edit mode stays on the screen after a successful save.
			if(action==REGIST||action==REGIST1){
				startActivity(new Intent(this, Dev_GoBindActivity.class));
				finish();
			}
		}
		}
		
	}

	private boolean isNewHeadBitmap=false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery pick is sent on to cropping; the bitmap only arrives in the requestCup branch.
		if (requestCode == requestPic && resultCode == RESULT_OK) {

			Uri selectedImage = data.getData();
			startPhotoZoom(selectedImage);
		} else if (requestCode == requestCup && resultCode == RESULT_OK) {
			// The cropped bitmap comes back in the "data" extra because startPhotoZoom asks for
			// return-data.
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				headview.setImageBitmap(photo);
				isNewHeadBitmap=true;
			}
		}else if (requestCode == requestCup) {
			// When the crop is cancelled or fails, the head shows the camera file instead.
			headview.setImageURI(photouri);
		}else if (requestCode == requestCarmela&&resultCode==RESULT_OK) {
			// A camera that wrote to EXTRA_OUTPUT may return no data, or an intent without data,
			// so the stored file URI is used instead.
			if(data!=null&&data.getData()!=null){
				Uri selectedImage = data.getData();
				startPhotoZoom(selectedImage);
			}else if(photouri!=null){
				startPhotoZoom(photouri);
			}
		}else {
			showText("你选择的图片出现异常");
		}

	}

	/**
	 * Asks for a square 320x320 crop returned as a bitmap in the result extras under requestCup.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCup);
	}
}
