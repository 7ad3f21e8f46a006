/*
 * Supplies rows for a sales list from a copy of SalesManager's rows taken at construction, so
 * newly loaded rows need a new adapter. Each row view is inflated once and then reused, and its
 * texts are rewritten on every call. The date range is shown only when type is quarter.
 */
package com.account.excelforte.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.account.excelforte.forms.Sales;
import com.account.excelforte.stockit.R;

import java.util.ArrayList;

/**
 * Lists SalesManager's rows: the period, a quarter's date range under it, and the revenue.
 * isLargeAmt selects smaller text for long amounts.
 */
public class SalesAdapter extends BaseAdapter {
    private final ArrayList<Sales> rows;
    private final LayoutInflater inflater;
    private final String type;
    private final boolean isLargeAmt;

    public SalesAdapter(Context context, String type, boolean isLargeAmt) {
        this.rows = SalesManager.getInstance().getSales();
        this.type = type;
        this.inflater = LayoutInflater.from(context);
        this.isLargeAmt = isLargeAmt;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sales_row, parent, false);
        }
        Sales sales = rows.get(position);
        TextView period = (TextView) convertView.findViewById(R.id.sales_period);
        TextView periodLimit = (TextView) convertView.findViewById(R.id.sales_period_limit);
        TextView revenue = (TextView) convertView.findViewById(R.id.sales_revenue);
        period.setText(sales.getMonthYear());
        periodLimit.setText(sales.getPeriodLimit());
        // Visibility is set both ways on every call because a reused view may carry the other
        // state. type is compared exactly, so "Quarter" with a capital Q would hide the range.
        periodLimit.setVisibility("quarter".equals(type) ? View.VISIBLE : View.GONE);
        revenue.setText(sales.getRevenue());
        // The size is only ever lowered, never reset. Because isLargeAmt is fixed for the adapter,
        // every row view it makes gets the same size.
        if (isLargeAmt) {
            period.setTextSize(12);
            revenue.setTextSize(12);
        }
        return convertView;
    }
}
