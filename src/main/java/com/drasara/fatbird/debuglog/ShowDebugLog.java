/*
 * Shows the stack trace of a Throwable passed in the launching Intent and offers buttons to save
 * it or close the app. onCreate turns the "exception" extra into fileStr and shows it. The save
 * button asks getLogFile for a new file under fatbird/log on external storage and writes fileStr
 * into it. The file name is fixed from the time the screen opened, so a second save finds the file
 * present and only shows a notice.
 */
package com.drasara.fatbird.debuglog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowDebugLog extends Activity implements OnClickListener{

	Button save;
	Button close;
	TextView tv;
	String fileStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded so the close button's exit() finishes this screen too.
		CurrentApp.obtainApp(this).addActivity(this);
		setContentView(R.layout.ajdebuglog);
		initView();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		// Reused by every later save on this screen.
		logFileName = format.format(new Date()) + ".txt";
		
		try 
		{
			// A missing or non-Throwable extra throws here. It is caught below, leaving fileStr
			// null and the text view unchanged.
			Throwable exception = (Throwable) getIntent().getSerializableExtra("exception");
			StringWriter stringWriter = new StringWriter();  
	        PrintWriter ps = new PrintWriter(stringWriter);
	        exception.printStackTrace(ps); 
			fileStr = stringWriter.toString();
			tv.setText(fileStr);
			stringWriter.close();
			ps.close();
		}
		catch (Exception ex)
		{
			Log.e("yung", "日志输出错误");
		}
	}
	
	void initView()
	{
		save = (Button) findViewById(R.id.butt_save);
		close = (Button) findViewById(R.id.butt_close);
		tv = (TextView) findViewById(R.id.text_print);
	}

	String logFileName;
	public File getLogFile(Context c) {

		File logFile = null;
		try {

			if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
				// 需要sd卡访问权限
				File logDir = new File(Environment
						.getExternalStorageDirectory().toString() + "/fatbird/log");

				if (!logDir.exists()) {
					logDir.mkdirs();
				}

				// Covers a call made before onCreate has set the name.
				if (logFileName == null) {

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
					logFileName = format.format(new Date()) + ".txt";
				}

				logFile = new File(logDir, logFileName);

				// A new file is created only when none exists. An existing one yields null plus a
				// notice, so each name is saved at most once.
				if (!logFile.exists()) {
					logFile.createNewFile();
				} else {
					logFile = null;
					Toast.makeText(c, "日志已经保存", Toast.LENGTH_SHORT).show();
				}
			} else {
				logFile = null;
				Toast.makeText(c, "糟糕没有检测到存储目录", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {
			Toast.makeText(c, "保存出错了", Toast.LENGTH_SHORT).show();
			return null;
		}
		return logFile;
	}
	
	Spanned getHtml(String fileStr)
	{
		try 
		{
			if(null==fileStr||fileStr.equals(""))
			{
				Html.fromHtml("糟糕没有收集到日志信息");
			}
			String packagename=getPackageName();
			// Dots are escaped so the package name matches literally rather than as any character.
			packagename=packagename.replace(".", "\\.");
			// The lazy .*? stops at the first closing parenthesis after the package name, such as
			// the end of a stack frame from this app's classes.
			String regStr=packagename+".*?\\)";
			Pattern pa=Pattern.compile(regStr);
			
			Matcher mat=pa.matcher(fileStr);
			
			String str=""; 
			if(mat.find())
			{
				str=fileStr.replace(mat.group(), "<font color=red>"+mat.group()+" </>");

			}
			return Html.fromHtml(str);
		}
		catch (Exception ex)
		{
			return Html.fromHtml(fileStr);
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.butt_save)
		{
			try 
			{
				
				File file=this.getLogFile(this);
				if(file!=null)
				{
					FileOutputStream outputStream=new FileOutputStream(file);
					// getBytes uses the platform default charset.
					outputStream.write(fileStr.getBytes());
					Toast.makeText(this, "错误已保存在"+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
					outputStream.close();
				}
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else if(v.getId()==R.id.butt_close)
		{
			CurrentApp.obtainApp(this).exit();
		}
	}
	
}
