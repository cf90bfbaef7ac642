/*
 * Shows a firmware-update layout and, when the view with id dev_yesright is clicked, replaces the
 * whole content with the connect layout.
 */
package com.drasara.fatbird.app.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/*此页面弃用*/
@Deprecated
public class Set_SnoFirmwareUpdateActivity extends BaseActivity implements View.OnClickListener {
    TextView showUpdatetext,nowCodetext,newCodetext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_snofirmwareupdateactivity);
        initView();
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        // Only dev_yesright is handled; any other id leaves the screen unchanged.
        switch (v.getId()) {
            case R.id.dev_yesright:
                setContentView(R.layout.set_snofirmwareupdateconnectactivity);
                break;
        }
    }
}
