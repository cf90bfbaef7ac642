/*
 * Shows a translucent, untitled result dialog whose message text, icon and text colour reflect
 * success or failure.
 */
package com.drasara.fatbird.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class CompleteDialog extends Dialog {
	private Context context;
	private TextView msg; 
	private int resId;  
	private String text;
	private ImageView icon;
	private boolean isSuccess;
	/**
	 * The fields are stored before intView runs, because intView reads text and isSuccess to build
	 * the content.
	 */
	public CompleteDialog(Context context,boolean isSuccess,String text) {
		super(context, R.style.Translucent_NoTitle); 
		this.context=context;
		this.isSuccess=isSuccess;
		this.text=text;
		intView();
	}
	private void intView() {
		setContentView(R.layout.completedialog); 
		msg = (TextView) this.findViewById(R.id.dialog_text); 
		icon=(ImageView) this.findViewById(R.id.dialog_image); 
		msg.setText(text);
		// Success pairs the dialogok icon with the dev_select colour, and failure pairs
		// dialogerror with dev_userbg.
		if(isSuccess){
			icon.setImageResource(R.drawable.dialogok);
			msg.setTextColor(context.getResources().getColor(R.color.dev_select));
		}
		else{
			icon.setImageResource(R.drawable.dialogerror);
			msg.setTextColor(context.getResources().getColor(R.color.dev_userbg));
		}
	}

}
