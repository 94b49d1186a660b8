/*
 * Binds a list of QueryOrder records to rows built from order_item_layout. Each row shows the
 * student name, a two-line date and start~end time text, and the training subject as text from
 * StringUtils.
 */
package com.evlerex.jslauncher.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.QueryOrder;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * Kept as passed in, without a copy, so later changes to the caller's list show up here once
     * the view is refreshed.
     */
    private final List<QueryOrder> orders;

    public OrderAdapter(List<QueryOrder> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public QueryOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is inflated only when there is no recycled view; a recycled one keeps its
            // layout and only its text is reset below.
            view = View.inflate(parent.getContext(), R.layout.order_item_layout, null);
        }
        TextView txt1 = view.findViewById(R.id.text1);
        TextView txt2 = view.findViewById(R.id.text2);
        TextView txt3 = view.findViewById(R.id.text3);
        QueryOrder item = getItem(position);
        txt1.setText(item.getStudentName());
        txt2.setText(String.format("日期：%s\n时间：%s~%s",
                DateUtils.format(DateUtils.dateFormat, item.getTrainDay()),
                DateUtils.format(DateUtils.timeHMFormat, item.getStarttime()),
                DateUtils.format(DateUtils.timeHMFormat, item.getEndtime())));
        txt3.setText(StringUtils.toSubjectString(item.getTrainSubject()));
        return view;
    }
}
