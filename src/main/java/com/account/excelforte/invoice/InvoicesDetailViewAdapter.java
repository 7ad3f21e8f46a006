/*
 * Supplies one list row per invoice from a copy of InvoiceManager's invoices, taken when the
 * adapter is built. The constructor's flag picks small or normal text sizes. getView inflates a
 * row only when no recycled view is given and caches its TextViews in a ViewHolder stored as the
 * view's tag. It then fills the five value fields for the requested position.
 */
package com.account.excelforte.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.account.excelforte.forms.Invoice;
import com.account.excelforte.stockit.R;

import java.util.ArrayList;

public class InvoicesDetailViewAdapter extends BaseAdapter {
    /**
     * Each adapter keeps its own list, so an older adapter keeps its rows when a new one is made.
     */
    private ArrayList<Invoice> invoices = new ArrayList<Invoice>();
    private LayoutInflater mInflater;
    /**
     * True sets 12 on every text view; false sets 16 on the values and 14 on the five labels.
     */
    private boolean amtLength = false;

    public InvoicesDetailViewAdapter(Context context,boolean length) {
        // The copy is fixed here, so invoices later added to InvoiceManager, or a new map set
        // there, never appear in this adapter, even after notifyDataSetChanged. A new adapter is
        // needed to show them.
        invoices = InvoiceManager.getInstance().getInvoices();
        amtLength = length;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return invoices.size();
    }

    public Object getItem(int position) {
        return invoices.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Text sizes are applied only when a row is first inflated, and a recycled row keeps them.
        // This holds because amtLength never changes for one adapter.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.invoice_detail_listview, null);
            holder = new ViewHolder();
            holder.txtInvoiceAmount = (TextView) convertView.findViewById(R.id.txtinvoiceamount);
            holder.txtInvoiceNumber = (TextView) convertView.findViewById(R.id.txtinvoiceno);

            holder.txtOutstandingAmount = (TextView) convertView.findViewById(R.id.txtoutstandingamount);
            holder.txtPaidAmount = (TextView) convertView.findViewById(R.id.txtpaidamount);
            holder.txtInvoicedate = (TextView) convertView.findViewById(R.id.txtinvoicedate);

            // The label views are sized once here but not kept in the holder, since nothing else
            // is ever set on them.
            TextView lefttext1 = (TextView) convertView.findViewById(R.id.invoiceleft1);
            TextView lefttext2 = (TextView) convertView.findViewById(R.id.invoiceleft2);
            TextView lefttext3 = (TextView) convertView.findViewById(R.id.invoiceleft3);
            TextView lefttext4 = (TextView) convertView.findViewById(R.id.invoiceleft4);
            TextView lefttext5 = (TextView) convertView.findViewById(R.id.invoiceleft5);

            if(amtLength){
                holder.txtInvoiceAmount.setTextSize(12);
                holder.txtInvoiceNumber.setTextSize(12);
                holder.txtOutstandingAmount.setTextSize(12);
                holder.txtPaidAmount.setTextSize(12);
                holder.txtInvoicedate.setTextSize(12);
                lefttext1.setTextSize(12);
                lefttext2.setTextSize(12);
                lefttext3.setTextSize(12);
                lefttext4.setTextSize(12);
                lefttext5.setTextSize(12);
            }else {
                holder.txtInvoiceAmount.setTextSize(16);
                holder.txtInvoiceNumber.setTextSize(16);
                holder.txtOutstandingAmount.setTextSize(16);
                holder.txtPaidAmount.setTextSize(16);
                holder.txtInvoicedate.setTextSize(16);
                lefttext1.setTextSize(14);
                lefttext2.setTextSize(14);
                lefttext3.setTextSize(14);
                lefttext4.setTextSize(14);
                lefttext5.setTextSize(14);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each getter's result is converted with toString, so a null in any of the five invoice
        // fields throws NullPointerException here; all five must be set.
        holder.txtInvoiceAmount.setText(invoices.get(position).getInvoiceAmount().toString());
        holder.txtInvoiceNumber.setText(invoices.get(position).getInvoiceNumber().toString());
        holder.txtOutstandingAmount.setText(invoices.get(position).getOutstandingAmount().toString());
        holder.txtPaidAmount.setText(invoices.get(position).getPaidAmount().toString());
        holder.txtInvoicedate.setText(invoices.get(position).getInvoicedate().toString());

        return convertView;
    }

    /**
     * Caches the five value views of one row so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView txtInvoiceAmount;
        TextView txtInvoiceNumber;
        TextView txtOutstandingAmount;
        TextView txtPaidAmount;
        TextView txtInvoicedate;
    }




}
