/*
 * Static helpers for the app's dialogs, toasts and a few device checks, shared across screens with
 * no instance state. Most dialog methods build an AlertDialog, show it, then apply a window
 * animation through addAnimation once the window exists. setTestParam chains input dialogs and
 * yes/no dialogs so each answer opens the next prompt and the final step reports back through an
 * InputListener. A shared Toast and the last-click fields are the only mutable static state, so
 * calls to toast and isFastDoubleClick from any screen affect each other.
 */
package com.evlerex.jslauncher.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.listener.RetryListener;
import com.evlerex.jslauncher.http.HTTPBaseResponse;
import com.evlerex.jslauncher.server.AnychatService;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressLint("InflateParams")
public class ViewUtils {

    /**
     * View ids assigned in createContentView so callers can find the surface, the text overlay and
     * the root container with findViewById.
     */
    public static final int SURFACE_VIEW = 1;
    public static final int TEXT_VIEW = 2;
    public static final int CONTAINER = 3;
    /**
     * Built on the first toast call with that call's context; later calls reuse it, so a new
     * message replaces the one showing instead of queuing behind it.
     */
    private static Toast mToast;

    public static void addAnimation(Dialog dialog) {
        // Needs a dialog whose window already exists; every caller here applies it right after
        // show.
        dialog.getWindow().setWindowAnimations(R.style.animation);
    }

    public static void clearData(Context context) {
        // This is the platform ActivityManager, written out in full because the unqualified
        // ActivityManager in exitApplication is a different class.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Erases all data of this app's package, so stored preferences, including the test
        // settings from setTestParam, are gone afterwards.
        am.clearApplicationUserData();
    }

    public static View createContentView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setId(CONTAINER);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setId(SURFACE_VIEW);
        // LayoutParams take raw pixels, so the surface is 712 by 400 pixels on every screen
        // density, centred horizontally at the top of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(712, 400);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        surfaceView.setLayoutParams(layoutParams);
        TextView textView = new TextView(context);
        textView.setId(TEXT_VIEW);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Pixels, not dp; keeps the text 20 px below the top edge, over the surface.
        textLayoutParams.topMargin = 20;
        textView.setLayoutParams(textLayoutParams);
        // The single-argument setTextSize uses sp units, so this text scales with the user's font
        // setting.
        textView.setTextSize(24);
        textView.setTextColor(0xEEEE2222);
        root.addView(surfaceView);
        // Added after the surface so it is drawn on top of it.
        root.addView(textView);
        return root;
    }

    /**
     * Yes/no prompt used by setTestParam: OK reports true, the neutral button reports false, and
     * closing the dialog with back reports nothing, so a chain built on it stops there.
     */
    private static void dialog(Context context, String title, final SwitchListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onSwitch(true);
            }
        });
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onSwitch(false);
            }
        });
        builder.show();
    }

    public static int dp2px(Context context, int dp) {
        // Scales by screen density and truncates toward zero; for example 10 dp at density 1.5
        // gives 15 px, and 3 dp at 1.5 gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void exitApplication(Context context) {
        // Stops the GPS manager and logs out of the chat service before finishing the activities,
        // so those run while the app is still active.
        GpsPlusTIY.getManager(context).endDestroy();
        AnychatService.logout(context);
        // Project-level ActivityManager, not the platform one used in clearData.
        ActivityManager.exitAllActivity();
    }

    /**
     * The response's runtime class must be a subclass that fixes the type argument, such as an
     * anonymous new HTTPBaseResponse<User>(){}, which yields User.class; a plain HTTPBaseResponse
     * instance has no parameterized superclass and the cast throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getTClass(HTTPBaseResponse<T> baseResponse) {
        Type superclass = baseResponse.getClass().getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * Width in milliseconds of the window in which a repeat press of the same button is rejected.
     */
    private static final long DIFF = 1000;
    /**
     * Zero means no click recorded yet, so the first call never counts as a repeat.
     */
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * Example: button 5 at 10000 ms records the time; button 5 at 10600 ms is within 1000 ms and
     * returns true without updating the time; button 5 at 11200 ms is 1200 ms after the recorded
     * click and returns false. A press on any other button resets the tracking.
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        if (lastButtonId == buttonId && lastClickTime > 0 && time - lastClickTime < DIFF) {
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return false;
            }
            NetworkInfo ni = conn.getActiveNetworkInfo();
            // Requires an active network that is both connected and in the CONNECTED state.
            if (ni == null || !ni.isConnected() || ni.getState() != NetworkInfo.State.CONNECTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scales against the full display size; for example widthScale 0.8 on a 1280-pixel-wide
     * display gives a 1024-pixel-wide dialog.
     */
    public static void setDialogSize(Activity activity, Dialog dialog, double widthScale, double highScale) {
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * highScale); // 高度按屏幕高度比例设置
        p.width = (int) (d.getWidth() * widthScale); // 宽度按屏幕宽度比例设置
        dialog.getWindow().setAttributes(p);
    }

    private static final String test = "test";
    private static final String upload = "upload";
    private static final String http = "http";
    private static final String tcp = "tcp";
    private static final String imei = "imei";
    private static final String port = "port";
    private static final String face = "face";
    /**
     * Prompts in turn for HTTP address, TCP address, TCP port and IMEI, then three yes/no
     * switches, each step opened from the previous step's callback. Text answers update
     * AppBuildConfig and are saved under the "test" preferences so they prefill the next run; the
     * switches only set AppBuildConfig fields. Cancelling any step ends the chain without calling
     * inputListener.
     */
    public static void setTestParam(final Context context, final InputListener inputListener) {
        String get = SharedPreferencesUtils.getStringValue(context, test, http);
        // Prefill prefers the saved value and falls back to the current AppBuildConfig value when
        // nothing is saved.
        showInputDialog(context, "请输入本机测试用HTTP服务器地址:", TextUtils.isEmpty(get) ? AppBuildConfig.HTTP_BASE_URL : get, new InputListener() {
            @Override
            public void onInput(String input) {
                AppBuildConfig.HTTP_BASE_URL = input;
                SharedPreferencesUtils.putStringValue(context, test, http, input);
                String get = SharedPreferencesUtils.getStringValue(context, test, tcp);
                showInputDialog(context, "请输入本机测试用TCP ip地址:", TextUtils.isEmpty(get) ? AppBuildConfig.TCP_URL : get, new InputListener() {
                    @Override
                    public void onInput(String input) {
                        AppBuildConfig.TCP_URL = input;
                        SharedPreferencesUtils.putStringValue(context, test, tcp, input);
                        String get = SharedPreferencesUtils.getStringValue(context, test, port);
                        showInputDialog(context, "请输入本机测试用TCP端口号", TextUtils.isEmpty(get) ? String.valueOf(AppBuildConfig.TCP_PORT) : get, new InputListener() {
                            @Override
                            public void onInput(String input) {
                                // Integer.valueOf throws NumberFormatException for non-numeric
                                // input, which happens before the port is saved or the next prompt
                                // opens.
                                AppBuildConfig.TCP_PORT = Integer.valueOf(input);
                                SharedPreferencesUtils.putStringValue(context, test, port, input);
                                String get = SharedPreferencesUtils.getStringValue(context, test, imei);
                                showInputDialog(context, "请输入本机测试用IMEI", TextUtils.isEmpty(get) ? AppBuildConfig.IMEI : get, new InputListener() {
                                    @Override
                                    public void onInput(String input) {
                                        AppBuildConfig.IMEI = input;
                                        SharedPreferencesUtils.putStringValue(context, test, imei, input);
                                        // Tags crash reports with the entered IMEI so reports can
                                        // be matched to the test device.
                                        CrashReport.setUserId(input);
                                        dialog(context, "是否关闭人脸识别？", new SwitchListener() {
                                            @Override
                                            public void onSwitch(boolean input) {
                                                AppBuildConfig.NO_FACE = input;
                                                dialog(context, "照片是否上传？", new SwitchListener() {
                                                    @Override
                                                    public void onSwitch(boolean input) {
                                                        AppBuildConfig.IS_UPLOAD_PHOTO = input;
                                                        dialog(context, "GPS是否模拟？", new SwitchListener() {
                                                            @Override
                                                            public void onSwitch(boolean input) {
                                                                AppBuildConfig.GPS_TEST = input;
                                                                // Empty string only signals that the whole chain has
                                                                // finished.
                                                                inputListener.onInput("");
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Either button is hidden when its text is null or empty; a shown button dismisses the dialog
     * and then calls its listener, so that listener must be non-null whenever its text is
     * non-empty.
     */
    public static void showBtPanelDialog(Context context, String title, boolean cancelable, String text1, final View.OnClickListener listener1,
        String text2, final View.OnClickListener listener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(context).inflate(R.layout.button_panel, null);
        builder.setView(v);
        builder.setCancelable(cancelable);
        // Shown before the buttons are wired because their click handlers need this dialog
        // reference to dismiss it.
        final AlertDialog dialog = builder.show();
        addAnimation(dialog);
        Button bt1 = (Button) v.findViewById(R.id.bt1);
        if (TextUtils.isEmpty(text1)) {
            bt1.setVisibility(View.GONE);
        } else {
            bt1.setText(text1);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener1.onClick(v);
                }
            });
        }
        Button bt2 = (Button) v.findViewById(R.id.bt2);
        if (TextUtils.isEmpty(text2)) {
            bt2.setVisibility(View.GONE);
        } else {
            bt2.setText(text2);
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener2.onClick(v);
                }
            });
        }
    }

    public static void showErrorDialog(Context context, CharSequence message) {
        // Uses the app name as the title.
        ViewUtils.showErrorDialog(context, context.getString(R.string.app_name), message);
    }

    public static void showErrorDialog(Context context, CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.show();
        addAnimation(alertDialog);
    }

    public static void showInputDialog(Context context, CharSequence title, InputListener inputListener) {
        // No default text, so the field starts empty.
        showInputDialog(context, title, null, inputListener);
    }

    /**
     * OK hands the field's text to inputListener, which can be an empty string; Cancel dismisses
     * without calling it.
     */
    public static void showInputDialog(Context context, CharSequence title, CharSequence defaultText, final InputListener inputListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        final EditText editText = new EditText(context);
        if (TextUtils.isEmpty(defaultText)) {
            // do nothing
        } else {
            editText.setText(defaultText);
        }
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alert.setView(editText);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                inputListener.onInput(editText.getText().toString());
            }
        });
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.show();
        addAnimation(dialog);
    }

    public static void showListViewDialog(Context context, String title, String emptyMsg, ListAdapter listAdapter,
        final AdapterView.OnItemClickListener itemClickListener) {
        // Passes nulls for both button texts, so the dialog has no buttons and is closed by
        // tapping an item or by back.
        ViewUtils.showListViewDialog(context, title, emptyMsg, listAdapter, itemClickListener, null, null, null, null);
    }

    /**
     * With a null or empty adapter the list stays unset and the empty-view text is shown, or
     * hidden when emptyMsg is empty; otherwise the adapter is set and the list made visible. A
     * button is added only when its text is non-empty.
     */
    @SuppressLint("InflateParams")
    public static void showListViewDialog(Context context, String title, String emptyMsg, ListAdapter listAdapter,
        final AdapterView.OnItemClickListener itemClickListener, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText,
        DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(title);
        View view = LayoutInflater.from(context).inflate(R.layout.listview_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        if (listAdapter == null || listAdapter.isEmpty()) {
            TextView tv = (TextView) view.findViewById(R.id.empty_view);
            if (TextUtils.isEmpty(emptyMsg)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(emptyMsg);
            }
        } else {
            listView.setAdapter(listAdapter);
            listView.setVisibility(View.VISIBLE);
        }
        ab.setView(view);
        if (!TextUtils.isEmpty(positiveText)) {
            ab.setPositiveButton(positiveText, positiveListener);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            ab.setNegativeButton(negativeText, negativeListener);
        }
        // Item clicks are wired after show so the handler can dismiss this dialog before passing
        // the click on.
        final AlertDialog dialog = ab.show();
        if (itemClickListener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            });
        }
        addAnimation(dialog);
    }

    public static ProgressDialog showLoadingDialog(Context context, int title) {
        // Cancelable by default; the caller owns the returned dialog and must dismiss it.
        return showLoadingDialog(context, title, true);
    }

    /**
     * title is a string resource id, not text; the message always comes from the loading resource.
     */
    public static ProgressDialog showLoadingDialog(Context context, int title, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        progressDialog.setTitle(title);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Blocks until the user picks retry, which calls onRetry, or force finish, which calls
     * onError; back cannot close it because it is non-cancelable.
     */
    public static void showSettingNetworkDialog(Context context, final RetryListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.network_tips);
        builder.setCancelable(false);
        // Null listeners only create the buttons; their real handlers are attached in onShow.
        builder.setNegativeButton(R.string.retry, null);
        builder.setNeutralButton(R.string.force_finish_training, null);
        final AlertDialog dialog = builder.create();
        // getButton returns the buttons only once the dialog is shown, so the click handlers are
        // replaced here; each handler dismisses the dialog itself before calling the listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onError();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onRetry();
                    }
                });
            }
        });
        dialog.show();
        addAnimation(dialog);
    }

    public static void showWarningDialog(Context context, CharSequence message, DialogInterface.OnClickListener l) {
        // Uses the app name as the title and, through the next overload, a Cancel button that only
        // dismisses.
        ViewUtils.showWarningDialog(context, context.getString(R.string.app_name), message, l);
    }

    public static void showWarningDialog(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener l) {
        ViewUtils.showWarningDialog(context, title, message, l, null);
    }

    public static void showWarningDialog(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Without okListener there is no OK button.
        if (okListener != null) {
            builder.setPositiveButton(android.R.string.ok, okListener);
        }
        // Without cancelListener, Cancel is a negative button that only dismisses; with
        // cancelListener it becomes a neutral button that runs cancelListener.
        if (cancelListener == null) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNeutralButton(android.R.string.cancel, cancelListener);
        }
        AlertDialog alertDialog = builder.show();
        addAnimation(alertDialog);
    }

    public static void toast(Context context, CharSequence text) {
        // The first call's context builds the toast; later calls only replace its text and show it
        // again.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * Receives the text entered in showInputDialog when OK is pressed.
     */
    public static interface InputListener {

        public void onInput(String input);
    }

    /**
     * Receives true for OK and false for the neutral button of the yes/no dialog.
     */
    public static interface SwitchListener {
        public void onSwitch(boolean input);
    }

}
