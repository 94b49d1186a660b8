/*
 * Lists found Bluetooth devices and passes the MAC address of the one the user picks to the host.
 * onViewCreated builds the list with an indeterminate progress bar as its header and a scan/skip
 * panel as its footer, then asks the host to scan at once. The host, captured as
 * OnSelectBleMacListener, reports back through the OnBleScanListener methods. onStartScan shows
 * the bar, onScan adds or refreshes a row in ScanAdapter, and onStopScan hides the bar. A tap on a
 * device row is shifted past the header to find the adapter entry, and skip asks the host to skip
 * with type 1, step 2.
 */
package com.evlerex.jslauncher.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectBleMacFragment extends BaseFragment implements AdapterView.OnItemClickListener
        , OnBleScanListener {

    private OnSelectBleMacListener mListener;

    private ScanAdapter mScanAdapter;

    private TextView emptyView;
    private ProgressBar progressBar;


    public static SelectBleMacFragment newInstance() {
        return new SelectBleMacFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSelectBleMacListener) {
            mListener = (OnSelectBleMacListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = view.findViewById(R.id.list_view);
        listView.setVisibility(View.VISIBLE);

        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setText("未搜寻到蓝牙");

        listView.setOnItemClickListener(this);

        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setIndeterminate(true);
        listView.addHeaderView(progressBar);

        View scanLayout = LayoutInflater.from(getActivity()).inflate(R.layout.scan_bt_panel, null);
        Button scan = scanLayout.findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.scanBle();
            }
        });

        Button skip = scanLayout.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.skip(1, 2);
            }
        });

        // The header and footer are both added before setAdapter, which older Android versions
        // require for ListView.
        listView.addFooterView(scanLayout);

        mScanAdapter = new ScanAdapter();
        listView.setAdapter(mScanAdapter);

        // Starts a scan as soon as the view exists; the scan button only repeats this request.
        mListener.scanBle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the header (progress bar) and footer (scan panel) rows carry no device
        if (position < 1 || position > mScanAdapter.getCount()) {
            return;
        }
        // With 3 devices the rows are header 0, devices 1 to 3 and footer 4, so position 2 maps to
        // adapter index 1; positions 0 and 4 were turned away above.
        BleDevice device = mScanAdapter.getItem(position - 1);
        mListener.onSelectBleMac(device.getDevice().getAddress());
    }

    @Override
    public void onScan(BleDevice device) {
        mScanAdapter.addDistinct(device);
    }

    @Override
    public void onStartScan() {
        // Hides the no-device text once scanning begins; nothing in this class shows it again.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopScan() {
        // Only the bar is hidden; the rows found so far stay, because the device list is never
        // cleared.
        progressBar.setVisibility(View.GONE);
    }

    public interface OnSelectBleMacListener extends ISkipped {

        void onSelectBleMac(String mac);

        void scanBle();
    }

    private class ScanAdapter extends BaseAdapter {

        private List<BleDevice> devices = new ArrayList<>();

        /**
         * Equality follows BleDevice.equals. An equal device replaces the old entry at the same
         * index, so rows keep their order while showing the newest object, and a new device goes
         * to the end. Either way the list is redrawn.
         */
        public void addDistinct(BleDevice device) {
            if (devices.contains(device)) {
                int idx = devices.indexOf(device);
                devices.set(idx, device);
            } else {
                devices.add(device);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public BleDevice getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a missing one is inflated, but its three TextViews
            // are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.bt_item_device, null);
            }

            BleDevice bleDevice = getItem(position);
            BluetoothDevice device = bleDevice.getDevice();

            TextView tvDevName = convertView.findViewById(R.id.tv_dev_name);
            TextView tvDevMac = convertView.findViewById(R.id.tv_dev_mac);
            TextView tvDevSignal = convertView.findViewById(R.id.tv_dev_signal);
            tvDevName.setText(device.getName());
            tvDevMac.setText(device.getAddress());
            // Shows signal strength as an integer with its unit; for example, an RSSI of -67 shows
            // as -67 dBm.
            tvDevSignal.setText(String.format(Locale.CHINA, "%d dBm", bleDevice.getRssi()));
            return convertView;
        }
    }

}
