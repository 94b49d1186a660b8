/*
 * Registers this vehicle by sending the plate number, phone, colour code, region code, school,
 * device identity and an optional Bluetooth address to RegisterModel.registerCar. Region data is
 * loaded once from AreaDB into nAreaBean. The three wheels of the area dialog keep shengValue,
 * cityValue and xianValue, which onChanged, the confirm button and getAreaCode all read.
 * Confirming a county asks the model for that county's schools, which come back through
 * updateSchool. registerCar expects an area to have been confirmed first, and registerSuccess
 * finishes with RESULT_OK once its audio ends.
 */
package com.evlerex.jslauncher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.RegisterModel;
import com.evlerex.jslauncher.activity.view.RegisterView;
import com.evlerex.jslauncher.db.AreaDB;
import com.evlerex.jslauncher.entity.AreaBean;
import com.evlerex.jslauncher.entity.SchoolBean;
import com.evlerex.jslauncher.entity.ShiBean;
import com.evlerex.jslauncher.entity.XianBean;
import com.evlerex.jslauncher.utils.DeviceUtils;
import com.evlerex.jslauncher.utils.MediaUtil;
import com.evlerex.jslauncher.utils.StringUtils;
import com.evlerex.jslauncher.utils.ViewInject;
import com.evlerex.jslauncher.utils.ViewUtils;
import com.evlerex.jslauncher.wheel.ArrayWheelAdapter;
import com.evlerex.jslauncher.wheel.OnWheelChangedListener;
import com.evlerex.jslauncher.wheel.WheelView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 车辆注册界面
 */
public class RegisterActivity extends BaseTrainingActivity<RegisterModel> implements OnWheelChangedListener,RegisterView {
    @ViewInject(R.id.phonenum_et)
    private EditText phoneNumEt;
    @ViewInject(R.id.car_color_sp)
    private Spinner carColorSp;
    @ViewInject(R.id.carnum_et)
    private EditText carNumEt;
    @ViewInject(R.id.imei_tv)
    private TextView imei_tv;
    @ViewInject(R.id.bn_area)
    private Button bn_area;
    /**
     * Starts empty; only updateSchool fills it.
     */
    private ArrayAdapter<SchoolBean.DatasBean> schoolAdapter;
    /**
     * The area dialog, replaced each time choosearea runs; the confirm button dismisses it.
     */
    private AlertDialog mcDialog;
    /**
     * Colour names shown in the spinner, parsed from the name part of each sparray entry, in the
     * same order.
     */
    private List<String> list  = new ArrayList<>();
    /**
     * Kept in key order by the comparator, which matches String's natural order.
     */
    private Map<String, String> certificatemap = null;
    private WheelView mProvince;
    private WheelView mArea;
    private WheelView mCity;
    private String[] sparray;
    private ArrayAdapter<String> carColorAdapter;
    /**
     * The three indices select into nAreaBean, that province's city list and that city's county
     * list. choosearea resets them to 0 and onChanged updates them.
     */
    private  int cityValue = 0;
    private  int xianValue = 0;
    private  int shengValue = 0;

    /**
     * Code part of the chosen colour entry, "0" until a selection event; registerCar parses it as
     * an int.
     */
    private String carcolortag = "0";
    /**
     * Stays empty unless a device is picked in the scan dialog.
     */
    private String blueMac = "";  //蓝牙mac地址
    private static final String TAG = "REGISTER";
    private ArrayList<AreaBean> nAreaBean = null;
    /**
     * Rows shown at once by the city and county wheels.
     */
    private static byte visibleItems = 9;
    public static final String BLUE_ADDRESS = "mac";
    private SchoolBean.DatasBean selectSchoolValue;
    @ViewInject(R.id.school_sp)
    private Spinner schoolSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mModel.bindTcpService(this);
        initView();
        initDBData();
    }

    /**
     * If loading throws, the exception goes to CrashReport and nAreaBean keeps the empty list
     * assigned just before.
     */
    private void initDBData() {
    try {
        nAreaBean = new ArrayList<AreaBean>();
        nAreaBean = new AreaDB(this).getXianInfo();
    } catch (Exception e) {
        CrashReport.postCatchedException(e);
    }
}

    private void initView() {
        imei_tv.setText(DeviceUtils.getIMEI(this));

        schoolAdapter = new ArrayAdapter<
                SchoolBean.DatasBean>(this, android.R.layout.simple_spinner_item);
        schoolAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        schoolSp.setAdapter(schoolAdapter);
        schoolSp.setSelection(0);
        schoolSp.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Null while no school is selected (updateSchool also takes it from a new list),
                // and registerCar refuses to continue while it is null.
                selectSchoolValue = schoolAdapter.getItem(position);
                parent.setVisibility(View.VISIBLE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }

        });

        certificatemap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        //车辆颜色集合
        sparray = getResources().getStringArray(R.array.carcolor_array);
        for (String mData : sparray) {
            // Each entry is expected as "name-code"; only the name is shown.
            String[] str = mData.split("-");
            list.add(str[0]);
        }

        carColorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,list);
        carColorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        carColorSp.setAdapter(carColorAdapter);
        carColorSp.setSelection(0);
        carColorSp.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                String item = carColorAdapter.getItem(position);
                // The code comes from a substring match of the shown name against each raw entry.
                // The loop does not stop at the first hit, so the last entry containing the name
                // wins; with names "A" and "AB", choosing "A" takes AB's code.
                for (String mData : sparray) {
                    if (mData.contains(item)) {
                        String[] str = mData.split("-");
                        carcolortag = str[1];
                    }
                }
                parent.setVisibility(View.VISIBLE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }

        });

    }
    /**
     * Linear search by name where the last match wins; with no match it returns a fresh AreaBean,
     * not null.
     */
    private AreaBean getBean(String name) {
        AreaBean mbean = new AreaBean();
        for (AreaBean bean : nAreaBean) {
            if (name.equals(bean.getArea_name())) {
                mbean = bean;
            }
        }
        return mbean;
    }
    /**
     * For codes 710000, 810000 and 820000 the province code itself is used; any other province
     * gives the code of the county at cityValue and xianValue, so these indices must still match
     * the wheels.
     */
    private String getAreaCode(AreaBean province) {
        String areacode = "0";
        switch (province.getArea_code()) {
            case "710000":
            case "810000":
            case "820000":
                areacode = province.getArea_code();
                break;
            default:
                areacode = province.getmShiBean().get(cityValue)
                        .getmXianBean().get(xianValue)
                        .getArea_code();
                break;
        }
        return areacode;
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), requestCode);
    }



    /**
     * Click handler that leaves without registering and returns RESULT_CANCELED.
     */
    public void onexit(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Click handler that validates in order: plate and area text, SIM phone number, then school.
     * Each failure plays audio or shows a dialog and returns before anything is sent.
     */
    public void registerCar(View view) {
        String carnum = carNumEt.getText().toString();
        String phoneNum = phoneNumEt.getText().toString();
        String cityname = bn_area.getText().toString();

        // The button still showing "点击选择" means no area was confirmed.
        if (StringUtils.isEmpty(carnum) ||StringUtils.isEmpty(cityname)|| cityname.equals("点击选择")) {
            speak(R.raw.input_illegel);
            return;
        }
        // "豫" is prefixed and "学" appended only when missing; "A1234" becomes "豫A1234学", and
        // already complete input is unchanged.
        if(!carnum.startsWith("豫")){
            carnum = "豫" + carnum;
        }
        if(!carnum.endsWith("学")){
            carnum = carnum + "学";
        }
        if (DeviceUtils.getNativePhoneNumber(this) == null) {
            dialog("请检查手机卡是否能用！");
            return;
        }
        // Uses the province index from the last wheel change.
        String areaCode = getAreaCode(nAreaBean.get(shengValue)) ;
        // 六位区划代码：前两位为省，后四位为市县
        short regionHead = new Short(areaCode.substring(0, 2));
        // Parsed as decimal; for "410102" regionHead is 41 and regionTail is 102 from "0102".
        short regionTail = new Short(areaCode.substring(2, 6));

        String manufacturerId = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String imeiName = DeviceUtils.getIMEI(this);
        // The serial is the IMEI's last seven characters; an IMEI shorter than seven characters
        // throws here.
        String serial = imeiName.substring(imeiName.length()-7,imeiName.length());


        // The parsed code is later narrowed to a byte, keeping its low 8 bits.
        int carColor = Integer.valueOf(carcolortag);
        if(selectSchoolValue==null){
            dialog("请选择驾校");
            return;
        }
        String schoolId = selectSchoolValue.getId();

        // Manufacturer and serial go through StringUtils.getZerodata with widths 5 and 7; the raw
        // IMEI is also sent in full.
        mModel.registerCar(regionHead, regionTail,
                StringUtils.getZerodata(manufacturerId, 5),
                deviceModel,
                StringUtils.getZerodata(serial,7),
                imeiName,
                (byte) carColor,
                carnum,
                phoneNum,
                schoolId,
                blueMac);
    }

    @Override
    public void registerSuccess() {
        // Result and finish wait until the success audio completes.
        MediaUtil.startPlayAudio(this, R.raw.register_car_success, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The confirm button writes the chosen area to bn_area. For the three codes 710000, 810000 and
     * 820000 it shows only the province and requests no schools, so the school list keeps its old
     * contents. Other provinces show province-city-county and ask the model for that county's
     * schools.
     */
    private void initItemView(View view) {
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                AreaBean bean = nAreaBean.get(shengValue);
                switch (bean.getArea_code()) {
                    case "710000":
                    case "810000":
                    case "820000":
                        bn_area.setText(bean.getArea_name());
                        break;
                    default:
                        XianBean xianBean = bean.getmShiBean().get(cityValue).getmXianBean().get(xianValue);
                        bn_area.setText(bean.getArea_name() + "-"
                                + bean.getmShiBean().get(cityValue).getArea_name()
                                + "-" + xianBean.getArea_name());
                        mModel.getAllSchoolByTown((Activity) mContext,xianBean.getArea_code());
                        break;
                }
                mcDialog.dismiss();
            }
        });
        mProvince = view.findViewById(R.id.id_province);
        mCity = view.findViewById(R.id.id_city);
        mArea = view.findViewById(R.id.id_area);
    }

    /**
     * The dialog is shown before initItemView looks up the wheels, so the wheel fields point to
     * this dialog's views.
     */
    private void showPopWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View settingView = LayoutInflater.from(this).inflate(R.layout.popup_window_area, null);
        builder.setView(settingView);
        builder.setCancelable(true);
        mcDialog = builder.show();
        initItemView(settingView);
    }

    /**
     * Opens the dialog first, because that sets mProvince, mCity and mArea. It resets all three
     * indices and attaches this activity as listener to each wheel. The city wheel is filled for
     * the province named 河南省 while shengValue stays 0.
     */
    public void choosearea(View view) {
        showPopWindow();
        shengValue = cityValue = xianValue = 0;
        ArrayWheelAdapter<AreaBean> adapter = new ArrayWheelAdapter<AreaBean>(this, nAreaBean);
        mProvince.setViewAdapter(adapter);
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);

        mCity.setVisibleItems(visibleItems);
        mArea.setVisibleItems(visibleItems);

        String province = "河南省";
        updateCities(province);
        // Reloads the county wheel from the first city of the first entry in nAreaBean, replacing
        // what updateCities just set.
        updateAreas(nAreaBean.get(0).getmShiBean().get(0).getmXianBean());
    }

    /**
     * Resets the city wheel to its first entry and reloads counties for that city; the three
     * provinces without a city level leave both wheels empty, and any other province with no
     * cities throws here.
     */
    private void updateCities(String provinceName) {
        AreaBean mAreabean = getBean(provinceName);
        switch (mAreabean.getArea_code()) {
            case "710000":
            case "810000":
            case "820000":
                mAreabean = new AreaBean();
                break;
            default:
                break;
        }
        ArrayWheelAdapter<ShiBean> adapter = new ArrayWheelAdapter<ShiBean>(this,
                mAreabean.getmShiBean());
        mCity.setViewAdapter(adapter);
        mCity.setCurrentItem(0);
        // A province with no city list passes null to updateAreas.
        updateAreas(mAreabean.getmShiBean() == null ? null : mAreabean.getmShiBean().get(0).getmXianBean());
    }

    /**
     * Moves the county wheel back to its first row; xianValue changes only through onChanged.
     */
    private void updateAreas(List<XianBean> list) {
        ArrayWheelAdapter<XianBean> adapter = new ArrayWheelAdapter<XianBean>(this, list);
        mArea.setViewAdapter(adapter);
        mArea.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mProvince) {
            shengValue = newValue;
            updateCities(nAreaBean.get(newValue).getArea_name());
        } else if (wheel == mCity) {
            cityValue = newValue;
            updateAreas(nAreaBean.get(shengValue).getmShiBean().get(cityValue).getmXianBean());
        } else if (wheel == mArea) {
            xianValue = newValue;
            MyLog.i(TAG, "xianValue----" + newValue);
        }
    }



    /**
     * Lists nearby BLE devices as "name:\taddress" in a dialog. Scanning starts at once, and again
     * on each button press. Every start schedules a stop after 60000 ms (60 s), and closing the
     * dialog stops scanning too.
     */
    public void scanBle(View view) {
        final View scanDialogView = View.inflate(this, R.layout.scan_dialog, null);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

        ListView listView = scanDialogView.findViewById(R.id.list);

        listView.setAdapter(adapter);
        final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                MyLog.i(TAG, "扫描到设备" + device.toString());
                // Every callback appends a row, so a device reported several times appears several
                // times.
                adapter.add(device.getName() + ":\t" + device.getAddress());
            }
        };

        final ProgressBar progressBar = scanDialogView.findViewById(R.id.progressBar);
        final Runnable scanRunnable = new Runnable() {

            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                mModel.scanBle(callback);
                MyLog.i(TAG, "开始扫描");

            }
        };

        final Runnable stopRunnable = new Runnable() {

            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                mModel.stopBleScan(callback);
                MyLog.i(TAG, "结束扫描");
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        builder.setTitle("请选择蓝牙地址").setCancelable(true).setView(scanDialogView);

        final AlertDialog dialog = builder.show();
        ViewUtils.setDialogSize(this, dialog, 0.6, 0.6);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                scanDialogView.post(stopRunnable);
            }
        });
        scanDialogView.findViewById(R.id.ble_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialogView.post(scanRunnable);
                scanDialogView.postDelayed(stopRunnable, 60000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the text after the ":\t" separator added in onLeScan, which is the device
                // address.
                blueMac = adapter.getItem(position).split(":\t")[1];
                ((TextView) view).setText(blueMac);
                dialog.dismiss();
            }
        });
        // The first scan is posted on the button view that opened the dialog; its stop is posted
        // on the dialog view.
        view.post(scanRunnable);
        scanDialogView.postDelayed(stopRunnable, 60000);

    }

    /**
     * The school list is replaced, not merged, each time a county is confirmed. The spinner keeps
     * its position without a selection event, so the school is taken again from the new list.
     */
    @Override
    public void updateSchool(List<SchoolBean.DatasBean> schoolBean) {
        schoolAdapter.clear();
        schoolAdapter.addAll(schoolBean);
        int position = schoolSp.getSelectedItemPosition();
        // With position 3 kept from an earlier list and only two new schools, the selection
        // becomes null and registerCar asks again for a school.
        selectSchoolValue = position >= 0 && position < schoolBean.size() ? schoolAdapter.getItem(position) : null;
    }
}
