/*
 * Collects an ID card number for a requested person type and returns it to the calling fragment as
 * an activity result. A caller starts it with scan(), passing the type in the TYPE extra; onCreate
 * then removes expired student history, lists saved numbers for that type, picks an input hint
 * from whether any exist, builds the keypad and wires the QR scan button. Typing and confirming,
 * tapping a history row, and a successful QR decode all end in onScanSuccess, which puts the text
 * under SCAN_RESULT with RESULT_OK. getIdCard reads it back. The scanner field is shared between
 * the scan dialog and onDestroy.
 */
package com.evlerex.jslauncher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.camera.CameraActivity;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.InfoHistory;
import com.evlerex.jslauncher.scanqr.QRCodeScanner;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.MediaUtil;
import com.evlerex.jslauncher.utils.ViewUtils;

import java.util.List;

public class MyScanQRCodeActivity extends CameraActivity implements
        QRCodeScanner.ScanListener {
    private static final String COACH_HISTORY = "coach_idcard_history";

    /**
     * Created anew on each press of the scan button and kept so that dialog dismissal and
     * onDestroy can stop it; it stays null until the first press, hence the null check in
     * onDestroy.
     */
    private QRCodeScanner scanner;

    /**
     * Deletes only STUDENT rows whose timeStamp is below DateUtils.getRelativeTimeStamp(-3); coach
     * rows are kept at any age. onCreate runs this before querying history, so expired rows are
     * never listed.
     */
    private void clearTimeoutData() {
        DBDao.getInstance().remove(InfoHistory.class, "type=? and timeStamp<?", new String[]{String.valueOf(InfoHistory.STUDENT),
                String.valueOf(DateUtils.getRelativeTimeStamp(-3))});
    }

    /**
     * Meant for the caller's onActivityResult: on RESULT_OK it returns the SCAN_RESULT extra,
     * which needs non-null data; any other code, cancel included, gives an empty string rather
     * than null.
     */
    public static String getIdCard(int resultCode, Intent data) {
        String id;
        if (resultCode == Activity.RESULT_OK) {
            id = data.getStringExtra(SCAN_RESULT);
        } else {
            id = "";
        }
        return id;
    }

    /**
     * The hint depends on the type and on whether saved history exists; a type matching neither
     * case keeps the layout's own hint. The keypad, OK and cancel handlers are wired for every
     * type.
     */
    private void initInput(final int type, boolean hasSelect) {
        final EditText autoText = findViewById(R.id.id_input_actv);
        switch (type) {
            case InfoHistory.COACH:
                int coachHintId;
                if (hasSelect) {
                    coachHintId = R.string.intput_select_coach_id_card_hint;
                } else {
                    coachHintId = R.string.input_coach_id_card_hint;
                }
                autoText.setHint(coachHintId);
                break;
            case InfoHistory.STUDENT:
                int hintId;
                if (hasSelect) {
                    hintId = R.string.input_select_student_id_card_hint;
                } else {
                    hintId = R.string.input_student_id_card_hint;
                }
                autoText.setHint(hintId);
                break;
        }

        GridView keyboardView = findViewById(R.id.keyboard_view);
        // Twelve keys; the click handler treats the last index, 11, as delete by position, not by
        // label, so the delete key must stay last if keys are added.
        final String[] keyboard = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "删除"};
        // 创建Adapter。将keys放入Adapter中
        final ArrayAdapter<String> keyboardAdapter = new ArrayAdapter<>(this, R.layout.key_item, keyboard);
        keyboardView.setAdapter(keyboardAdapter);

        keyboardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyValue = keyboardAdapter.getItem(position);
                if (position == keyboard.length - 1) {// 删除
                    Editable editable = autoText.getText();
                    // Guards the empty field, where the delete range would start at -1.
                    if (editable.length() == 0)
                        return;
                    editable.delete(editable.length() - 1, editable.length());
                } else {
                    autoText.append(keyValue);
                }

            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = autoText.getText().toString();
                // Only emptiness is checked; any other text is returned exactly as typed.
                if (TextUtils.isEmpty(idCard)) {
                    autoText.setError("请输入身份证号");
                    return;
                }

                onScanSuccess(idCard);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview is stopped before finishing; RESULT_CANCELED makes getIdCard return an
                // empty string.
                getCamera().stopPreview();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Each press plays a prompt, builds a scanner on the activity's camera with this activity as
     * listener, and shows the live preview in a dialog.
     */
    private void initScan() {
        findViewById(R.id.scan_qrcode_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaUtil.startPlayAudio(MyScanQRCodeActivity.this, R.raw.scan_qrcode);
                scanner = new QRCodeScanner(getCamera());
                scanner.scan(MyScanQRCodeActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(MyScanQRCodeActivity.this);
                builder.setTitle("扫描二维码");
                SurfaceView surfaceView = new SurfaceView(MyScanQRCodeActivity.this);
                surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                getCamera().startPreview(surfaceView);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Stops the scanner made by this press when the dialog closes; a
                        // successful decode finishes the activity instead.
                        scanner.exit();
                    }
                });
                builder.setView(surfaceView).show();
            }
        });
    }

    /**
     * Does two jobs: fills the history list for the given type and reports whether it has any
     * rows, which initInput uses to choose the hint. It must run after clearTimeoutData.
     */
    private boolean isHasSelect(int type) {
        List<InfoHistory> historys = DBDao.getInstance().query(InfoHistory.class, "type=?", new String[]{String.valueOf(type)});

        final ArrayAdapter<InfoHistory> adapter = new ArrayAdapter<>(this, R.layout.list_item, historys);
        ListView historyList = findViewById(R.id.history_list);
        historyList.setAdapter(adapter);
        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                ViewUtils.showWarningDialog(MyScanQRCodeActivity.this, "是否删除历史纪录?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        InfoHistory history = adapter.getItem(position);
                        adapter.remove(history);
                        // Removes every stored row with this idCard, whatever its type, because
                        // the filter has no type term.
                        DBDao.getInstance().remove(InfoHistory.class, "idCard=?", new String[]{history.getIdCard()});
                    }
                });
                return true;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A saved number is returned the same way as a scanned one.
                onScanSuccess(adapter.getItem(position).getIdCard());
            }
        });

        return !historys.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrcode_view);
        MediaUtil.startPlayAudio(this, R.raw.input_idcard);
        clearTimeoutData();
        // A missing extra yields type 0.
        int type = getIntent().getIntExtra(TYPE, 0);
        boolean hasSelect = isHasSelect(type);
        initInput(type, hasSelect);
        initScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.exit();
        }
    }

    @Override
    public void onScanFailure(QRCodeScanner scanner) {
        // The same scanner is restarted on each failure, so scanning repeats until a decode
        // succeeds or the dialog is dismissed.
        scanner.scan(this);
    }

    public static final String SCAN_RESULT = "id_card";
    public static final String TYPE = "type";

    @Override
    public void onScanSuccess(String result) {
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The result arrives in the fragment's onActivityResult under requestCode; pass it to
     * getIdCard.
     */
    public static void scan(Fragment fragment, int type, int requestCode) {
        Intent scanIntent = new Intent(fragment.getActivity(), MyScanQRCodeActivity.class);
        scanIntent.putExtra(TYPE, type);
        fragment.startActivityForResult(scanIntent, requestCode);
    }

}
