/*
 * Checks a remote XML descriptor for a newer build, downloads the APK to external storage behind a
 * progress dialog, and opens the system installer once the package name and signatures match the
 * installed app. The checking runnable and downloadApkThread work off the main thread and report
 * back only by posting Messages whose obj is one of the int codes below. The Handler then updates
 * the dialog, shows toasts, saves update info or starts installation. The bean is shared state:
 * checkUpdate fills it, isUpdate saves it, and the download and install steps read its URL and
 * version name.
 */
package com.drasara.fatbird.app.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.dialog.BindPop;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.utils.ToastUtil;
import com.drasara.fatbird.view.UpdateProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 更新版本服务类
 *
 */
@SuppressLint("HandlerLeak")
public class UpdateVersionService {
	private Context context;	//上下文环境，创建时需要传递一个
	private Update_VersionInforBean bean;//存更新APK的信息
	private boolean cancelUpdate = false;  //取消更新
	/**
	 * Written by the download thread after every read and read by the Handler on each DOWN
	 * message.
	 */
	private int progress;		//下载APK进度
	private Dialog downLoadDialog;
	private ToastUtil toast;
	/**
	 * Passed to HttpService.getEntity as the target of the GET request that returns the update
	 * XML.
	 */
	private String code;//检测更新的版本
	/**
	 * Set by the download thread and read again by installAPK, so installation only finds the file
	 * in an instance that ran the download.
	 */
	private String fileSavePath;//存储下载的文件路径
	private UpdateProgressView progressView;
	private int update;
	
	/**
	 * The bean starts empty and is filled by checkUpdate.
	 */
	public UpdateVersionService(String code, Context context,int update) {
		super();
		this.code = code;
		this.context = context;
		bean = new Update_VersionInforBean();
		this.update = update;
		toast = new ToastUtil(context);
	}
	/**
	 * Loads the bean saved by an earlier isUpdate, so a download can start without a new check.
	 * code is left null here.
	 */
	public UpdateVersionService( Context context) {
		super();
		this.context = context;
		bean = SharedPreferencesUtils.getUpdateInfor(context);
		toast = new ToastUtil(context);
	}
	/*检测更新*/
	
	public void checkUpdate(){
	    // Each call starts a new thread running the same runnable, which writes into the same
	    // bean.
	    new Thread(runnable).start();
	} 
	
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try {
				HttpEntity entity=HttpService.getEntity(code, null,Constants.METHOD_GET);
				InputStream inputStream=HttpService.getStream(entity);
				if(inputStream != null){
					ParseXmlService service=new ParseXmlService();
					// The parsed map is read by the keys fileName, loadUrl and versionCode.
					HashMap<String , String> map=service.parseXml(inputStream);
					bean.setVersionName(map.get("fileName"));
					bean.setUpdatePath(map.get("loadUrl"));
					// versionCode must be a decimal integer string, because it is later compared
					// with the installed app's versionCode.
					int newversion=Integer.parseInt(map.get("versionCode"));
					bean.setVersionCode(newversion);
				}
			} catch (ConnectTimeoutException e) {
				Message msg=new Message();
				msg.obj=TIMEOUT;
				handler.sendMessage(msg);
			}catch (IOException e) {
				Message msg=new Message();
				msg.obj=CONNECT_FILED;
				handler.sendMessage(msg);
			}finally{
				Message msg=new Message();
				msg.obj=ISUPDATE;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * 显示软件更新对话框
	 */
	public void showUpdateVersionDialog() {
		// 显示提示对话框
		new BindPop(context,
				new BindPop.BindDialogOnClick() {
					// The download dialog and thread are started before this prompt is dismissed.
					@Override
					public void onclickconfirm(BindPop mDialog) {			
						// 显示下载对话框
						showDownloadDialog();
						mDialog.dismiss();
					}

					@Override
					public void onclickcancle(BindPop mDialog) {
						mDialog.dismiss();
					}

				}).setTitleText(context.getString(R.string.checkupdate)).setContentText(context.getString(R.string.isnew))
				.setLeftText(context.getString(R.string.ignore)).setRightText(context.getString(R.string.nowupdate))
				.setIcon1(R.drawable.dialogo).show();

	}
	
	
	/**
	 * 显示软件下载对话框
	 */
	@SuppressLint("InflateParams")
	protected void showDownloadDialog() {
		//对话框尚未创建时先创建
		if(downLoadDialog==null){
			// The dialog view is inflated once and reused on later calls. Only the progress value
			// is reset then.
			View view = LayoutInflater.from(context).inflate(R.layout.updateprogressdialog, null);
			downLoadDialog = new Dialog(context,R.style.add_dialog);
			downLoadDialog.setContentView(view);
			progressView=(UpdateProgressView) view.findViewById(R.id.dialog_progress);
			progressView.setValue(0);
			progressView.setTextSize(28);
			downLoadDialog.show();
		}else{
			downLoadDialog.show();
			progressView.setValue(0);
		}
		// Every call starts a new download thread.
		downloadApk();
	}
	
	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}


	/**
	 * 下载文件线程
	 * 
	 *
	 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				//判断SD卡是否存在，并且有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					//获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					fileSavePath = sdpath + "/fatbird/download";
					URL url = new URL(bean.getUpdatePath());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(10 * 1000);//超时时间为10秒
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charser","GBK,utf-8;q=0.7,*;q=0.3");
					//获得文件的长度
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(fileSavePath);
					//判断文件路径是否存在，不存在即时创建
					if (!file.exists()) {
						file.mkdirs();
					}
					// The name comes from the version name in the bean, so installAPK can rebuild
					// the same path.
					File apkFile = new File(fileSavePath, apkFileName());
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						count += numread;
						//获得當前更新的百分比
						progress = (int) (((float) count / length) * 100);
						Message message=new Message();
						message.obj = DOWN;
                        handler.sendMessage(message);

						// read returns -1 at the end of the stream. The dialog is closed and
						// DOWN_FINISH tells the Handler to install.
						if (numread <= 0) {
							downLoadDialog.dismiss(); //消除下载对话框
							Message finish=new Message();
							finish.obj=DOWN_FINISH;
							handler.sendMessage(finish);
							break;
						}

						fos.write(buf, 0, numread);
						// cancelUpdate is checked only after a chunk is written, so the file keeps
						// every chunk read so far.
						if (cancelUpdate) {
							break;
						}
					}
					fos.close();
					is.close();
				}
			}catch (ConnectTimeoutException e) {
				//连接超时
				Message msg=new Message();
				msg.obj=TIMEOUT;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg=new Message();
				msg.obj=FILED;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 判断是否更新
	 * @return
	 */
	private boolean isUpdate(){
		// Returns 0 when the package is not found, so any positive remote code then counts as
		// newer.
		int versionCode=getVersionCode(context);
		if (bean != null) {
			// The bean is saved with its flag either way, which is what the Context-only
			// constructor loads later.
			if (bean.getVersionCode() > versionCode) {
				bean.setIsUpdate(true);
				SharedPreferencesUtils.saveUpdateInfor(context, bean);
				return true;
			}else{
				bean.setIsUpdate(false);
				SharedPreferencesUtils.saveUpdateInfor(context, bean);
				System.out.println(bean.toString());
				return false;
			}
		}
		// Reached only when bean is null. Nothing is saved then.
		return false;
	}
	
	/**
	 * 获取版本Code
	 * @param context
	 * @return
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，
            versionCode = context.getPackageManager().getPackageInfo(
            		context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
		return versionCode;
	}
	
	/**
	 * 安装APK文件
	 */
	private void installAPK() {
		// Same directory and name that the download thread wrote to.
		File apkfile = new File(fileSavePath, apkFileName());
		if (apkfile.exists()) {
			// A file from another package or with different signatures is deleted and reported as
			// a failed download.
			if (!hasAppSignature(apkfile)) {
				apkfile.delete();
				toast.getToast(context.getResources().getString(R.string.update_version_down_filed));
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			System.out.println("filepath="+apkfile.toString()+"  "+apkfile.getPath());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			context.startActivity(intent);
			// Ends this app's own process right after the installer is launched.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * 下载的APK文件名（不含目录部分）
	 */
	private String apkFileName() {
		// Wrapping the name in File and taking getName keeps only its last path segment, e.g.
		// "sub/app_2" gives "app_2.apk".
		return new File(bean.getVersionName() + ".apk").getName();
	}

	/**
	 * 判断APK是否为本应用且签名与当前安装版本一致
	 */
	private boolean hasAppSignature(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
			// Rejects an unreadable archive, one without signatures, or one whose package name
			// differs from this app's.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so order does not matter and duplicates
			// collapse. Both sets must be equal, not just overlap.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 卸载APK
	 */
	public void uninstallAPK(){
		Uri packageUri = Uri.parse("package:com.example.updateversion");
		Intent intent = new Intent(Intent.ACTION_DELETE,packageUri);
		context.startActivity(intent);
	}
	
	/**
	 * Codes carried as boxed Integers in Message.obj. They must stay distinct for the Handler's
	 * switch.
	 */
	private static final int DOWN=1;//正在下载
	private static final int DOWN_FINISH=0;	//下载完成
	private static final int FILED=101; 	//下载失败
	private static final int CONNECT_FILED=102; 	//连接异常
	private static final int TIMEOUT  =2;	//连接超时
	private static final int ISUPDATE=3; //检测更新
	/**
	 * 创建Handler
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unboxes obj. Every sender in this class sets it to one of the codes below.
			switch ((Integer)msg.obj) {
            case DOWN:
				progressView.setValue(progress);
				break;
            case DOWN_FINISH:
				toast.getToast(context.getResources().getString(R.string.update_version_finish));
				installAPK();
				break;
			case FILED:
				toast.getToast(context.getResources().getString(R.string.update_version_down_filed));
				downLoadDialog.dismiss();
				break;
			case CONNECT_FILED:
				toast.getToast(context.getResources().getString(R.string.update_version_connect_filed));
				break;
            case TIMEOUT:
            	toast.getToast(context.getResources().getString(R.string.main_menu_network_connection_timeout));
				break;
            case ISUPDATE:
            	// Only records and saves whether the remote version is newer. The boolean result
            	// is not used here.
            	isUpdate();
            	break;
			default:
				break;
			}
			
		}
	};
}
