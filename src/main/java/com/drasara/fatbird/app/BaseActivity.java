/*
 * Base screen for the app, built on NetWorkActivity. onCreate turns on StrictMode logging,
 * registers the activity with the shared CurrentApp, makes the status bar translucent on KitKat
 * and later, and stores the display metrics once. setContentView then finds the title bar and
 * pushes it below the status bar. The title and button helpers rely on setContentView having run
 * first, because tv_Title is only assigned there. onDestroy removes the activity from CurrentApp
 * again.
 */
package com.drasara.fatbird.app;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.dialog.GuideDialog;
import com.drasara.fatbird.net.NetWorkActivity;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.view.MyToast;

/**
 * @Description : Activity基类
 */

public abstract class BaseActivity extends NetWorkActivity {

    private TextView tv_Title;
    protected View Rtitle_bar;
    public Button btn_Left, btn_Right;
    protected CurrentApp app;

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disk reads, disk writes and network access on the main thread are only logged through
        // penaltyLog, so a violation does not crash the app.
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog()
                        .build());
        app = CurrentApp.obtainApp(this);
        // Paired with removeActivity in onDestroy, so CurrentApp holds only activities that have
        // not yet been destroyed.
        app.addActivity(this);
        // A translucent status bar lets the content draw underneath it, which is why initTitleBar
        // later sets a top margin on the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A device_h of 0 means the static metrics are still unset, so only the first activity to
        // reach this line fills them in.
        if (CurrentApp.device_h == 0) {
            initCurrapp();
        }

    }

    /**
     * The static device_h_dips and device_w_dips fields receive ydpi and xdpi, which are dots per
     * inch rather than density-independent pixels.
     */
    protected void initCurrapp() {
        DisplayMetrics display = getResources().getDisplayMetrics();
        CurrentApp.device_w = display.widthPixels;
        CurrentApp.device_h = display.heightPixels;
        CurrentApp.density = display.density;
        CurrentApp.device_h_dips = display.ydpi;
        CurrentApp.device_w_dips = display.xdpi;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after super.setContentView, so R.id.title_bar can already be found; a layout
        // without a title bar leaves tv_Title unassigned.
        initTitleBar();

    }

    /**
     * 初始化TITLE
     */
    private void initTitleBar() {
        Rtitle_bar = f(R.id.title_bar);
        if (Rtitle_bar != null) {
            tv_Title = f(R.id.text_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The status bar height is looked up once and cached in CurrentApp; later
                // activities reuse the value as long as it is positive.
                if (CurrentApp.notifyHeight <= 0) {
                    CurrentApp.notifyHeight = getStatusBarHeight();
                }
                ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) Rtitle_bar
                        .getLayoutParams();
                // If the status bar is 72 px tall, the title bar moves down 72 px so it sits just
                // below the translucent bar.
                ml.topMargin = CurrentApp.notifyHeight;

            }
        }
    }

    /**
     * 设置title样式
     *
     * @params resTitle 字符串资源ID
     */
    protected void setTitleStyle(int resTitle) {
        setTitleStyle(getString(resTitle));
    }

    /**
     * setTitleContent may hide the left button, but setLeftBtnShow runs after it and shows the
     * button again with a click listener that calls finish().
     */
    protected void setTitleStyle(CharSequence title) {
        setTitleContent(title);
        setLeftBtnShow();
        btn_Left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Deprecated
    public void setGoneTile() {
        if (Rtitle_bar.getVisibility() != View.GONE)
            Rtitle_bar.setVisibility(View.GONE);
    }

    @Deprecated
    public void setVisibleTile() {
        if (Rtitle_bar.getVisibility() != View.VISIBLE)
            Rtitle_bar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置Title内容，其他内容隐藏
     */
    protected final void setTitleContent(int resTitle) {
        setTitleContent(getString(resTitle));
    }

    /**
     * 设置Title内容，其他内容隐藏
     */
    protected final void setTitleContent(CharSequence title) {
        tv_Title.setText(title);
        // Each call hides at most one button: the left one if it is visible, otherwise the right
        // one if that is visible.
        if (btn_Left != null&&btn_Left.getVisibility()==View.VISIBLE) {
            btn_Left.setVisibility(View.INVISIBLE);
        } else if (btn_Right != null&&btn_Right.getVisibility()==View.VISIBLE) {
            btn_Right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This shows the left button first, so btn_Left is looked up before the drawable is placed on
     * its left side; an empty title leaves the current text unchanged.
     */
    private void setLeftBtnImg(Drawable img, String title) {
        setLeftBtnShow();
        btn_Left.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        if (!TextUtils.isEmpty(title))
            btn_Left.setText(title);
    }

    /**
     * descible set the backbutton Image resource here
     */
    protected void setLeftBtnImg(int resImg, String title) {
        Drawable img = getResources().getDrawable(resImg);
        setLeftBtnImg(img, title);
    }

    /**
     * Hook run by the right button's listener, which setRightBtn and setRightBtnText install;
     * subclasses override it.
     */
    protected void onRightBtnOnCkick(View v) {
    }

    /**
     * 设置右边按钮图标，-1不设置
     */
    protected void setRightBtn(int resImg, int resTitle) {
        // Passing -1 as resImg means no icon, so the button shows only its title.
        if (resImg == -1)
            setRightBtn((Drawable) null, resTitle);
        else
            setRightBtn(getResources().getDrawable(resImg), resTitle);
    }

    /**
     * 设置右边按钮背景图,-1不设置
     */
    protected void setRightBtnText(int resImg, int resTitle) {
        // Unlike setRightBtn, this puts the image in the button background instead of a compound
        // drawable; -1 for either argument skips that part.
        setRightBtnShow();
        Drawable action_img = resImg == -1 ? null : getResources().getDrawable(
                resImg);
        if (action_img != null)
            btn_Right.setBackground(action_img);
        if (resTitle != -1) {
            String t = getString(resTitle);
            if (!TextUtils.isEmpty(t))
                btn_Right.setText(t);
        }
        btn_Right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (BaseActivity.this).onRightBtnOnCkick(v);
            }
        });

    }

    protected void setRightBtn(Drawable img, int resTitle) {
        setRightBtnShow();
        // The icon goes on the right side of the button; a null image leaves the current drawables
        // as they are.
        if (img != null)
            btn_Right.setCompoundDrawablesWithIntrinsicBounds(null, null, img,
                    null);
        if (resTitle != -1) {
            String t = getString(resTitle);
            if (!TextUtils.isEmpty(t))
                btn_Right.setText(t);
        }
        btn_Right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (BaseActivity.this).onRightBtnOnCkick(v);
            }
        });

    }

    /**
     * The button is looked up again on every call, so btn_Right stays null until a right-button
     * method has run.
     */
    private void setRightBtnShow() {
        btn_Right = f(R.id.btn_right);
        if (btn_Right.getVisibility() != View.VISIBLE)
            btn_Right.setVisibility(View.VISIBLE);
    }

    private void setLeftBtnShow() {
        btn_Left = f(R.id.btn_left);
        if (btn_Left.getVisibility() != View.VISIBLE)
            btn_Left.setVisibility(View.VISIBLE);
    }

    /**
     * 方便findView
     *
     * @param resId 被查找的View ID
     */
    protected <T> T f(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * 方便findView
     *
     * @param roorView 被查找ID所在布局
     * @param resId    被查找的ID
     */
    protected <T> T f(View roorView, int resId) {
        return (T) roorView.findViewById(resId);
    }

    /**
     * Reads the platform "status_bar_height" dimension and returns 0 when no such resource id is
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    protected void showText(String text) {
        MyToast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showText(int resource) {
        MyToast.makeText(this, getResources().getString(resource),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setData(ResultData data) {
        // A network code other than 200 shows R.string.fwqyc. With a 200 code, R.string.keybd is
        // shown only when getRecode() is 0; any other recode shows nothing.
        if (data.getNetCode() != 200) {
            showText(getString(R.string.fwqyc));
        } else {
            if (data.getRecode() == 0) {
                showText(R.string.keybd);
            }
        }
    }

    /**
     * Relies on mContext, which comes from NetWorkActivity.
     */
    protected void showGuid(int APPNAMEGUIDIMAGEResid) {
        new GuideDialog(mContext, APPNAMEGUIDIMAGEResid).show();
    }
}
