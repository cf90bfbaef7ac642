/*
 * Shows snore history as a chart over the last 15, 90 or 180 days, chosen by three radio buttons,
 * and fills the summary texts for the point the chart reports as selected. A button change sets
 * the chart's axis type, queries SnoreMinuteDB for the date range, pads the result to one entry
 * per day and hands that list to the chart. The same list field is both passed to the chart and
 * read by selectitem, so indexes from the chart refer to it.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.view.HistoyLinearChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Dev_RecordsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, HistoyLinearChart.onSelectItemIndex {
    RadioButton rbtn1;
    RadioButton rbtn2;
    RadioButton rbtn3;
    RadioGroup rg;
    HistoyLinearChart lc;
    private SnoreMinuteDB minuteDB;

    TextView snorenumbertext;
    TextView levevtext;
    TextView stopnumbertext;
    TextView longtimetext;

    int index = 0;
    List<SnoreMinute> list = new ArrayList<SnoreMinute>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_recordsactivity);
        setTitleStyle(R.string.pro_oldcount);
        initView();
        lc.setXType(HistoyLinearChart.DAY);
        // The listener is registered in initView, so this check change can trigger the first data
        // load.
        rbtn1.setChecked(true);
    }

    private void initView() {
        levevtext = (TextView) f(R.id.dev_dhjb);
        snorenumbertext = (TextView) f(R.id.dev_dhcs);
        stopnumbertext = (TextView) f(R.id.dev_zhcs);
        longtimetext = (TextView) f(R.id.dev_smhj);
        rbtn1 = (RadioButton) f(R.id.dev_month);
        rbtn2 = (RadioButton) f(R.id.dev_season);
        rbtn3 = (RadioButton) f(R.id.dev_year);
        lc = (HistoyLinearChart) f(R.id.rec_lc);
        lc.setonSelectItemIndex(this);
        rg = (RadioGroup) f(R.id.dev_radiogroup);
        rg.setOnCheckedChangeListener(this);
    }

    /**
     * 从数据中取出数据
     *
     * @param date 天数
     */
    private void refData(int date) {

        // The database helper is created once, on the first load.
        if (minuteDB == null) {
            minuteDB = new SnoreMinuteDB(mContext);
        }
        Calendar calendar = Calendar.getInstance();
        final String enddate = Dev_Utils.getDate(calendar);

        // The query starts date days back, one day earlier than the oldest day refList keeps.
        calendar.add(Calendar.DAY_OF_MONTH, -date);

        final String startdate = Dev_Utils.getDate(calendar);

        List<SnoreMinute> list1 = minuteDB.getRecordLimitDate(startdate, enddate);

        refList(list1, date);
        lc.notfiyDateChange(list);
    }

    /**
     * 对查询出来的数据重组
     *
     * @param days
     */
    public void refList(List<SnoreMinute> list1, int days) {
        list.clear();
        SnoreMinute sm;
        // When the query result is null, the list stays empty.
        if (list1 != null) {
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            // Starting one day ahead lets the loop step back first, so entry 0 is today; with 15
            // days, the list runs from today down to 14 days ago.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < days; i++) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                String date = Dev_Utils.getDate(cal);
                sm = null;
                // The search is linear for each day, and the first record whose date equals the
                // day wins, so any later duplicates are ignored.
                for (int j = 0; j < list1.size(); j++) {
                    final String record_date = list1.get(j).getRecordDate();
                    if (date.equals(record_date)) {
                        sm = list1.get(j);
                        break;
                    }
                }
                // A day without a record gets an empty SnoreMinute carrying only the date, which
                // keeps exactly one entry per day.
                if (sm == null) {
                    sm = new SnoreMinute();
                }

                sm.setRecordDate(Dev_Utils.getDate(cal));
                list.add(sm);
            }
        }
    }

    /**
     * 选中每个条目
     */
    @Override
    public void selectitem(int index) {
        // index must be below the number of days last loaded. The stop count shown is anitCount
        // minus failureCount, so 12 and 3 give 9.
        SnoreMinute minute = list.get(index);

        snorenumbertext.setText(minute.getAnitCount() + "");
        stopnumbertext.setText((minute.getAnitCount() - minute.getFailureCount()) + "");
        String type = Dev_Utils.getSphType(mContext, minute.getAnitCount());
        levevtext.setText(type);
    }

    private int DAY1 = 15;
    private int DAY2 = 90;
    private int DAY3 = 180;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // All three buttons are first reset to the hint colour, and then only the checked one is
        // turned white.
        rbtn3.setTextColor(getResources().getColor(R.color.hint_login));
        rbtn2.setTextColor(getResources().getColor(R.color.hint_login));
        rbtn1.setTextColor(getResources().getColor(R.color.hint_login));

        if (checkedId == R.id.dev_month) {
            rbtn1.setTextColor(getResources().getColor(android.R.color.white));
            lc.setXType(HistoyLinearChart.DAY);

            refData(DAY1);
        } else if (checkedId == R.id.dev_season) {
            rbtn2.setTextColor(getResources().getColor(android.R.color.white));
            lc.setXType(HistoyLinearChart.MONTHDAY);
            refData(DAY2);
        } else if (checkedId == R.id.dev_year) {
            rbtn3.setTextColor(getResources().getColor(android.R.color.white));
            lc.setXType(HistoyLinearChart.MONTH);
            refData(DAY3);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
