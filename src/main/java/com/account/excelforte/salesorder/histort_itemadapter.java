/*
 * Builds one list row per order-history line from a list of string maps, showing a serial number,
 * the item name and two quantities rounded to two decimals. Each map is read with key constants
 * defined on OrderHistoryItems. The serial number comes from that class's elements1 list at the
 * same position.
 */
package com.account.excelforte.salesorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.account.excelforte.stockit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class histort_itemadapter extends BaseAdapter {
    private LayoutInflater minflater;
    ArrayList<HashMap<String, String>> data;
    private Object clone;
    Context context;

    HashMap<String, String> resultp = new HashMap<String, String>();
    public histort_itemadapter(Context c, ArrayList d) {
        context = c;
        data = d;
        minflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemview = minflater.inflate(R.layout.adapter_orderhistoryitems, null);
        TextView snos = (TextView) itemview.findViewById(R.id.sno);
        TextView items = (TextView) itemview.findViewById(R.id.items);
        TextView orderqty = (TextView) itemview.findViewById(R.id.orderqty);
        TextView editqty = (TextView) itemview.findViewById(R.id.editqty);
        resultp = data.get(position);

        // Float.parseFloat throws when the value is missing or not numeric; the "0.00" pattern
        // always prints two decimals, so 5 becomes "5.00" and 1.5 becomes "1.50".
        float num=Float.parseFloat(resultp.get(OrderHistoryItems.QTYIES2));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(num);

        float num1=Float.parseFloat(resultp.get(OrderHistoryItems.REQQTY2));
        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        decimalFormat1.setMaximumFractionDigits(2);
        String result1 = decimalFormat1.format(num1);

        // elements1 is indexed by the row position, so it needs at least as many entries as data
        // or the last rows fail here.
        snos.setText(OrderHistoryItems.elements1.get(position));

        items.setText(resultp.get(OrderHistoryItems.ITEMS2));
        orderqty.setText(result);
        editqty.setText(result1);

        return itemview;
    }

    /**
     * Builds a new list that holds the same map objects, so adding or removing entries in it
     * leaves the adapter's list unchanged.
     */
    public List getClone() {
        return new ArrayList(data);
    }
}
