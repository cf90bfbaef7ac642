/*
 * Lets the user fill in or edit a profile: nickname, birth year, height, weight, gender and a head
 * photo. onCreate builds three number galleries and reads the "obj" intent extra to choose
 * register or update mode. initData then fills the widgets from CurrentApp.user and keeps a clone
 * in obj1. The save click writes the widget values into obj1 and a form map, posts the map, and
 * uploads the head picture if one was cropped. setData handles each server reply by its URL: a
 * saved profile replaces CurrentApp.user with obj1, and a finished upload triggers a key login
 * that refreshes the photo URL. The head picture comes from the camera or the gallery, goes
 * through a crop activity, and comes back as a bitmap in photo.
 */
package com.drasara.fatbird.app.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_GoBindActivity;
import com.drasara.fatbird.app.regist.Reg_SetUserInforSelectAdp;
import com.drasara.fatbird.app.regist.Reg_UserUtil;
import com.drasara.fatbird.app.regist.User_PhotoPop;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.drasara.fatbird.view.RoundImageButtonView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state lives in fields shared by the gallery listener, the click handler, the activity
 * results and the network callback.
 */
public class Me_UserInforActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup rg;
    private RoundImageButtonView rimg;
    private EditText nameedit;
    private Gallery agegal;
    private List<String> agelist;
    Reg_SetUserInforSelectAdp ageadp;
    /**
     * The gallery's previously selected position. onselect compares each new position with it and
     * then overwrites it; it starts at 0.
     */
    int agepossion;

    private Gallery heightgal;
    private List<String> heightlist;
    int heightpossion;

    private Gallery weightgal;
    private List<String> weightlist;
    int weightpossion;

    /**
     * These request codes route onActivityResult: camera and gallery results go to the crop
     * activity, and its result is handled under requestCup.
     */
    public static int requestPic = 101; // 相册
    public static int requestCup = 102; // 裁剪
    public static int requestCarmela = 103; // 相机
    private AppUser obj1;
    /**
     * Number of whole list lengths added to a start index before a gallery selection is set. For
     * example, the age gallery starts at 100*5+70 = 570.
     */
    public static int count = 5;
    private Bitmap photo;
    /**
     * Set by onselect to 1 when a gallery moved to a higher position than before, otherwise 0.
     * setSelectText shifts the child indices it restyles by this amount.
     */
    int offs = 0;
    private Uri photouri;
    /**
     * Either REGIST or UPDATE. It decides the title, whether the skip button shows, and whether a
     * saved profile leads on to the binding screen.
     */
    private int action;
    public static int UPDATE = 201; // 修改个人信息
    public static int REGIST = 202; // 注册后填写信息
    /**
     * Set only after a crop returns a bitmap. The save click uploads the head only when it is
     * true.
     */
    private boolean isNewHeadBitmap = false; // 是否头像上传头像

    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;

    /**
     * One listener serves all three galleries and tells them apart by view id. Each branch sets
     * offs from the direction of movement, restyles using the old position, and only then stores
     * the new one.
     */
    AdapterView.OnItemSelectedListener onselect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int possion, long id) {
            if (parent.getId() == R.id.dev_agegallery) {
                if (possion > agepossion) {
                    offs = 1;
                } else {
                    offs = 0;
                }
                // The old position is passed, and setSelectText only tests it for 0. So on the
                // first selection, while agepossion still holds its default 0, the selected item's
                // text also turns white.
                setSelectText(parent, view, agepossion);
                agepossion = possion;

            } else if (parent.getId() == R.id.dev_heightgallery) {
                if (possion > heightpossion) {
                    offs = 1;
                } else {
                    offs = 0;
                }
                setSelectText(parent, view, heightpossion);
                heightpossion = possion;

            } else if (parent.getId() == R.id.dev_weightgallery) {
                if (possion > weightpossion) {
                    offs = 1;
                } else {
                    offs = 0;
                }
                setSelectText(parent, view, weightpossion);
                weightpossion = possion;

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_inforactivity);

        initView();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Without the extra, the screen runs in register mode.
        action = getIntent().getIntExtra("obj", REGIST);

        // Only register mode shows the right-hand button, and onRightBtnOnCkick handles its click.
        if (action == REGIST) {
            setTitleContent(getString(R.string.means1));
            // 右方按钮显示
            setRightBtn(-1, R.string.dev_ignore);
        } else if (action == UPDATE) {
            setTitleContent(getString(R.string.means));
        }

        initData();
    }

    @Override
    protected void onRightBtnOnCkick(View v) {
        // Skipping goes straight to the binding screen without posting the profile, and finish
        // removes this screen from the back stack.
        startActivity(new Intent(Me_UserInforActivity.this, Dev_GoBindActivity.class));
        finish();
    }

    /**
     * Runs after initView because it needs the lists and galleries. Edits are made on the clone
     * obj1, so CurrentApp.user changes only after the server accepts the profile.
     */
    private void initData() {
        AppUser obj = CurrentApp.user;
        if (obj != null) {
            obj1 = obj.clone();
            nameedit.setText(obj.getNickname());

            int ageindex = agelist.indexOf(Calendar.getInstance().get(Calendar.YEAR) - obj.getAge() + "");
            // Index i of agelist is year 1915+i, so this picks this year minus the stored age, the
            // year the save path counts the age from. Adding size*count keeps the position inside
            // a repeated block; the save path reads it back modulo the list size. A value not in
            // its list (a new user's 0) gives -1 and leaves the gallery at initView's default.
            if (ageindex >= 0) {
                agegal.setSelection(agelist.size() * count + ageindex);
            }

            // The height lookup uses the integer's text. For example, 170 is index 30 of 140..199,
            // which gives position 60*5+30 = 330, the same as initView's default.
            String eh = obj.getHeight() + "";
            int heghtindex = heightlist.indexOf(eh);
            if (heghtindex >= 0) {
                heightgal.setSelection(heightlist.size() * count + heghtindex);
            }

            // The weight is cut to a whole number before lookup, so 65.7 selects "65".
            String w = (int) obj.getWeight().floatValue() + "";
            int weightindex = weightlist.indexOf(w);
            if (weightindex >= 0) {
                weightgal.setSelection(weightlist.size() * count + weightindex);
            }

            // The image address is a fixed prefix followed by the photo URL stored on the current
            // user.
            String url = Constants.UrlPost.URL_UPLOAD_HEADSTATART + CurrentApp.user.getPhotoUrl();

            ImageLoader.getInstance().displayImage(url, rimg,
                    ImageCatchUtils.getOptionsDiskNomal());

            // Only a stored 1 checks the man button; null or any other value checks the woman
            // button. The save path writes back "1" or "0" to match.
            Short gender = obj.getGender();
            if (gender != null && gender == 1) {
                ((RadioButton) f(R.id.userman)).setChecked(true);
            } else {
                ((RadioButton) f(R.id.userwoman)).setChecked(true);
            }

        }

    }

    private void initView() {
        rg = (RadioGroup) f(R.id.dev_sexgroup);
        rimg = (RoundImageButtonView) f(R.id.dev_headview);//倒圆角头像
        rimg.setHasBorder(true);
        nameedit = (EditText) f(R.id.dev_name);
        // 年龄
        agegal = (Gallery) f(R.id.dev_agegallery);
        agegal.setOnItemSelectedListener(onselect);
        // Years 1915 to 2014 give 100 entries. Index 70 is "1985", so the gallery starts at
        // position 570.
        agelist = getLimtList(1915, 2015);
        ageadp = new Reg_SetUserInforSelectAdp(this, agelist);
        agegal.setAdapter(ageadp);
        agegal.setSelection(agelist.size() * count + 70);

        // 身高
        heightgal = (Gallery) f(R.id.dev_heightgallery);
        heightgal.setOnItemSelectedListener(onselect);
        // Heights 140 to 199 give 60 entries. Index 30 is "170", so the gallery starts at position
        // 330.
        heightlist = getLimtList(140, 200);
        Reg_SetUserInforSelectAdp heightadp = new Reg_SetUserInforSelectAdp(
                this, heightlist);
        heightgal.setAdapter(heightadp);
        heightgal.setSelection(heightlist.size() * count + 30);

        // 体重
        weightgal = (Gallery) f(R.id.dev_weightgallery);
        weightgal.setOnItemSelectedListener(onselect);
        // Weights 30 to 199 give 170 entries. Index 35 is "65", so the gallery starts at position
        // 885.
        weightlist = getLimtList(30, 200);
        Reg_SetUserInforSelectAdp weightadp = new Reg_SetUserInforSelectAdp(
                this, weightlist);
        weightgal.setAdapter(weightadp);
        weightgal.setSelection(weightlist.size() * count + 35);
    }

    /**
     * Builds the decimal strings from start up to end - 1, since end is excluded. The list is
     * empty when start >= end.
     */
    public List<String> getLimtList(int start, int end) {
        List<String> list = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * The selected item's text is set to size 16. Then children offs+1 and offs+3 are made white
     * at size 14, and children offs+0 and offs+4 get the dev_select color. These are child indices
     * among the laid-out views, not adapter positions, so offs = 1 moves the whole pattern one
     * child to the right.
     */
    private void setSelectText(AdapterView<?> parent, View view, int possion) {
        if (parent == null || view == null) {
            return;
        }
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

    /**
     * getChildAt returns null for an index outside the laid-out children, and the following call
     * then throws. Any exception, including a failed cast, ends as a null return, which
     * setSelectText checks before use.
     */
    private TextView getTextView(AdapterView<?> parent, int possion) {
        TextView tv = null;
        try {
            LinearLayout sublayout = (LinearLayout) parent.getChildAt(possion);
            tv = (TextView) sublayout.getChildAt(0);
        } catch (Exception e) {
        }
        return tv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                startActivity(new Intent(mContext, Dev_GoBindActivity.class));
                finish();
                break;
            case R.id.dev_headview:
                new User_PhotoPop(mContext,
                        new User_PhotoPop.onclicklistener() {

                            @Override
                            public void onclick(User_PhotoPop pop, int onclickid) {
                                // Choice 1 opens the camera and choice 2 opens the gallery picker;
                                // any other id does nothing.
                                if (onclickid == 1) {

                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes into external storage, so when it is not
                                    // mounted only a toast is shown and nothing is launched.
                                    if (!Environment
                                            .getExternalStorageState()
                                            .equals(Environment.MEDIA_MOUNTED)) {// sd的状态判断
                                        showText(R.string.sderror);
                                        return;
                                    }
                                    // Every shot uses the same file path and overwrites the last
                                    // one. An IOException is only printed, and the URI is still
                                    // set and the camera still launched.
                                    File file = new File(
                                            Environment.getExternalStorageDirectory(),
                                            "/fatbird/image/head" + ".png");
                                    try {
                                        if (!file.getParentFile().exists()) {
                                            file.getParentFile().mkdirs();
                                        }
                                        file.createNewFile();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Kept in a field so onActivityResult can fall back to it for
                                    // the camera result and show it when the crop is cancelled.
                                    photouri = Uri.fromFile(file);
                                    intent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            photouri);
                                    startActivityForResult(intent,
                                            requestCarmela);

                                } else if (onclickid == 2) {
                                    Intent picture = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(picture, requestPic);
                                }
                            }
                        }).showAtLocation(v, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.dev_loglogin:
                // Nothing is sent when obj1 is null, that is, when there was no current user at
                // initData and nothing was restored from saved state.
                if (obj1 != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("phone", obj1.getPhone());
                    String nickname = nameedit.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        // An empty nickname is put as null, which leaves it out of the form, while
                        // obj1 still gets the empty string.
                        map.put("nickname", null);
                    } else {
                        map.put("nickname", nickname);
                    }
                    obj1.setNickname(nickname);

                    // The selected position, taken modulo the list size, gives the year. The birth
                    // date is that year followed by -01-01, and the age is the current calendar
                    // year minus that year, so month and day never count.
                    String y = agelist.get(agegal.getSelectedItemPosition()
                            % agelist.size());
                    map.put("birthDate", y + "-" + "01" + "-" + "01");
                    obj1.setBirthDate(y + "-" + "01" + "-" + "01");

                    int age = Calendar.getInstance().get(Calendar.YEAR)
                            - Integer.valueOf(y);
                    map.put("age", age + "");
                    obj1.setAge(age);

                    String height = heightlist.get((heightgal.getSelectedItemPosition())
                            % heightlist.size());
                    map.put("height", height);
                    obj1.setHeight(Integer.valueOf(height));

                    String weight = weightlist.get(weightgal
                            .getSelectedItemPosition() % weightlist.size());
                    map.put("weight", weight);
                    obj1.setWeight(Float.valueOf(weight));

                    String gender;
                    // "1" is sent only when the man button is checked; any other state, including
                    // none checked, sends "0".
                    if (rg.getCheckedRadioButtonId() == R.id.userman) {
                        gender = "1";
                    } else {
                        gender = "0";
                    }
                    map.put("gender", gender);

                    obj1.setGender(Short.valueOf(gender));

                    // 设置用户信息
                    request(Constants.UrlPost.URL_USERINFOR, null, map);

                    // The head upload starts right after the profile request, without waiting for
                    // its reply. The bitmap is first written to the local head file and that path
                    // is uploaded. The "snorecirclerefhead" event is posted at once, before the
                    // upload result is known.
                    if (isNewHeadBitmap) {
                        if (photo != null && photo.getByteCount() > 0) {
                            Reg_UserUtil.saveUserHead(mContext, photo);
                            String path = Reg_UserUtil.getUserHeadPath(mContext);// 路径
                            uploadFiles(Constants.UrlPost.URL_UPLOAD_HEAD, null,
                                    new String[]{path}, null);
                            EventBus.getDefault().post("snorecirclerefhead");
                        } else {
                            // The flag is set but no bitmap was returned, or it has no bytes, so
                            // only an error toast is shown.
                            showText(R.string.cir_headerror);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        showText("非正常销毁");
        if (savedInstanceState != null) {
            obj1 = (AppUser) savedInstanceState.getSerializable("obj");

        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (obj1 != null) {
            outState.putSerializable("obj", obj1);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setData(ResultData data) {
        if (data.getUrl().equals(Constants.UrlPost.URL_UPLOAD_HEAD)) {
            if (data.getRecode() != 1) {
                // Upload results arrive on the upload thread; the toast needs the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showText(R.string.cir_headerror);
                    }
                });
                Log.i("url", mContext.getString(R.string.cir_headerror));
            } else {
                // After a successful upload, a login with the stored key and the language code
                // fetches the user as an AppUser, so the new photo URL can be read from the reply.
                HashMap<String, String> map = new HashMap<>();
                map.put("key", CurrentApp.KEY);
                map.put("language", AppUtil.getLanguage2(mContext) + "");
                request(Constants.UrlPost.URL_KEY_LOGIN, AppUser.class, map);
            }

        } else if (data.getUrl().equals(Constants.UrlPost.URL_USERINFOR)) {
            if (data.getRecode() == 1) {
                showText(R.string.submitok);
                // 保存用户的数据
                if (obj1 != null) {
                    // The edited copy is written to the database and becomes the current user. In
                    // update mode the screen stays open unless a head upload's key login finishes
                    // it.
                    new AppUserInforDB(mContext).saveUserInfor(obj1);
                    CurrentApp.user = obj1;
                }
                if (action == REGIST) {
                    startActivity(new Intent(Me_UserInforActivity.this, Dev_GoBindActivity.class));
                    finish();
                }

            }
        } else if (data.getUrl().equals(Constants.UrlPost.URL_KEY_LOGIN)) {
            if (data.getRecode() == 1) {
                if (data.getResult() != null) {
                    // Only the photo URL is copied onto the in-memory user, while the whole
                    // returned user is saved to the database. Then the screen closes.
                    AppUser obj = (AppUser) data.getResult();
                    CurrentApp.user.setPhotoUrl(obj.getPhotoUrl());

                    new AppUserInforDB(mContext).saveUserInfor(obj);
                    finish();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick goes through the same crop step as a camera shot.
        if (requestCode == requestPic && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            startPhotoZoom(selectedImage);
        } else if (requestCode == requestCup && resultCode == Activity.RESULT_OK) {
            // The crop was launched with return-data true, so the cropped bitmap comes back in the
            // "data" extra.
            Bundle extras = data.getExtras();
            if (extras != null) {
                photo = extras.getParcelable("data");
                rimg.setImageBitmap(photo);
                isNewHeadBitmap = true;
            }

        } else if (requestCode == requestCup) {
            // A cancelled or failed crop shows the camera file instead. photouri is set only by
            // the camera path, so after a gallery pick it holds null or an earlier shot.
            rimg.setImageURI(photouri);

        } else if (requestCode == requestCarmela
                && resultCode == Activity.RESULT_OK) {

            // Camera apps given EXTRA_OUTPUT may return no data intent, or one without data; the
            // file URI chosen before launch is used then.
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                startPhotoZoom(selectedImage);
            } else if (photouri != null) {
                startPhotoZoom(photouri);
            }
        } else {
            // Any other case, such as a cancelled camera or gallery request, shows the picture
            // error toast.
            showText(R.string.picerror);

        }

    }

    /**
     * 为了裁剪头像
     */
    public void startPhotoZoom(Uri uri) {
        // The crop asks for a 1:1 square scaled to 320 by 320. With return-data true the bitmap
        // comes back in the result's extras rather than as a file. The result arrives as
        // requestCup.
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

}
