/*
 * Shows one alarm record and lets the user mark alarms as handled with a remark. onCreate wraps
 * the AlarmLastTime passed in the intent in a one-item list for the adapter. Tapping the row opens
 * a detail dialog. The two deal dialogs read a remark and send a DEALALARMMETHOD request, either
 * for one alarm or for all alarms of a car. NetReqCommon reports the reply back through uiCall.
 */
package com.renlanor.smt.sulianwang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlanor.smt.sulianwang.adapter.AlarmDealWithAdapter;
import com.renlanor.sulianwang.model.AlarmLastTime;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.EntityFactory;
import com.renlanor.sulianwang.utils.MSG;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryAlarmDealWithActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lvAlarm;
    /**
     * Holds exactly the one record added in onCreate, so positions in onItemClick are always 0.
     */
    private ArrayList<AlarmLastTime> allist = new ArrayList<AlarmLastTime>();
    private AlarmDealWithAdapter adapter;
    private AlarmLastTime alarmLastTime;
    private Dialog resultDialog;
    private AlertDialog alldialog;
    private AlertDialog adialog;
    /**
     * Both deal dialogs share this field, and each call replaces it with a new EditText.
     */
    private EditText view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        initViews();
        // The extra must be a Serializable AlarmLastTime. If it is absent, null is added as the
        // list's only item.
        alarmLastTime = (AlarmLastTime) this.getIntent().getSerializableExtra("alarm_dealwith");
        allist.add(alarmLastTime);
        if (null != allist && allist.size() != 0) {
            adapter = new AlarmDealWithAdapter(this, allist);
            lvAlarm.setAdapter(adapter);
            lvAlarm.setOnItemClickListener(this);
        }
        ConfigTools.getSharedPreferences(this);
    }

    private void initViews() {
        btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
        btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
        btnTitleLeft.setVisibility(View.VISIBLE);
        btnTitleLeft.setText("返回");
        btnTitleLeft.setOnClickListener(this);
        btnTitleRight.setText("处理全部");
        btnTitleRight.setVisibility(View.INVISIBLE);
        tvTitleText = (TextView) findViewById(R.id.tvTitleText);
        tvTitleText.setText("当前设备报警记录");
        lvAlarm = (ListView) findViewById(R.id.lvMethod);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                this.finish();
                break;
            case R.id.btnTitleRight:
                showDealAllDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showResultDialog(allist.get(position));
    }

    private void showResultDialog(Object obj) {
        // The dialog is built once. Later taps rebind the new object into the existing layout,
        // which is found through the dialog's result_dialog view.
        if (null == resultDialog) {
            LayoutInflater inflater = this.getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.alarm_log_dialog,
                    (ViewGroup) this
                            .findViewById(R.id.result_dialog));
            resultDialog = new AlertDialog.Builder(this).setView(layout)
                    .create();
            EntityFactory.setObject2UI((ViewGroup) layout, obj);
        } else {
            ViewGroup layout = (ViewGroup) resultDialog
                    .findViewById(R.id.result_dialog);
            EntityFactory.setObject2UI(layout, obj);
        }

        resultDialog.show();
    }

    public void showDealDialog(Object obj) {
        AlarmLastTime item = (AlarmLastTime) obj;
        view = new EditText(this);
        // The fixed id lets DealAlarmListener find this field again through adialog.findViewById.
        view.setId(R.id.etPsw);
        adialog = new AlertDialog.Builder(this)
                .setTitle(item.getUsin_car_num())
                .setIcon(android.R.drawable.ic_dialog_info).setView(view)
                .setPositiveButton("确定", new DealAlarmListener(item.getAlarm_id()))
                .setNegativeButton("取消",
                        null).show();
    }

    public void showDealAllDialog() {
        view = new EditText(this);
        view.setId(R.id.etGap);
        alldialog = new AlertDialog.Builder(this)
                .setTitle("处理所有报警")
                .setIcon(android.R.drawable.ic_dialog_info).setView(view)
                .setPositiveButton("确定", new DealAllAlarmListener()).setNegativeButton("取消",
                        null).show();
    }

    public void dealAlarm(String alarm_id, String remark) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("PMETHOD", "DEALALARMMETHOD");
        req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
        req.put("alarmid", alarm_id);
        req.put("alarmremark", remark);
        Gson gson = new Gson();
        String str = gson.toJson(req);
        NetReqCommon re = new NetReqCommon(this, true, this);
        re.execute(str);
    }

    public void dealAllAlarm(String remark) {
        HashMap<String, Object> req = new HashMap<>();
        Intent intent = getIntent();
        // Requires the intent to carry extras with "selectCarId"; getExtras() returns null when
        // there are none, and this line would then throw.
        String carcode = intent.getExtras().getString("selectCarId");
        req.put("PMETHOD", "DEALALARMMETHOD");
        req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
        req.put("alarmremark", remark);
        // Unlike dealAlarm, this request sends carcodes in place of alarmid.
        req.put("carcodes", carcode);
        Gson gson = new Gson();
        String str = gson.toJson(req);
        NetReqCommon re = new NetReqCommon(this, true, this);
        re.execute(str);
    }

    @SuppressLint("ShowToast")
    @Override
    public void uiCall(Object... data) {
        if (data[0] != null) {
            MSG obj = (MSG) data[0];
            // Unlike the overspeed screen, the route code is not checked here. A message of "0"
            // means failure and anything else means success.
            if (obj.getCode() == Constants.SC_OK) {
                if (obj.getMsg().equals("0")) {
                    DialogUtil.toast(this, "处理失败");
                } else {
                    DialogUtil.toast(this, "处理成功");
                }
            } else {
                DialogUtil.toast(this, obj.getMsg());
            }
        }
    }

    private class DealAlarmListener implements DialogInterface.OnClickListener {
        private String alarm_id;

        DealAlarmListener(String id) {
            alarm_id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This reads through the adialog field, so it uses the most recently shown
            // single-alarm dialog.
            EditText etmark = (EditText) adialog.findViewById(R.id.etPsw);
            String remark = etmark.getText().toString();
            dealAlarm(alarm_id, remark);
        }

    }

    private class DealAllAlarmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This looks the remark up in alldialog by the etGap id set in showDealAllDialog.
            EditText etmark = (EditText) alldialog.findViewById(R.id.etGap);
            String allremark = etmark.getText().toString();
            dealAllAlarm(allremark);
        }

    }
}
