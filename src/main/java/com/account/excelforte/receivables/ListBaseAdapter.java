package com.account.excelforte.receivables;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.account.excelforte.forms.Customer;
import com.account.excelforte.forms.Supplier;
import com.account.excelforte.forms.Visitors;
import com.account.excelforte.stockit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ListBaseAdapter extends BaseAdapter implements Filterable
{
    private LayoutInflater mInflater;
    private ArrayList rows;
    private String visitorType = "Receivables";
    /**
     * The manager that this adapter's search list and filter read from.
     */
    private Visitors visitors = CustomerManager.getInstance();
    private boolean amtLength = false;

    /**
     * This constructor always lists customers and keeps the "Receivables" type.
     */
    public ListBaseAdapter(Context context)
    {
        rows = CustomerManager.getInstance().getCustomers();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * visitorType must be "Receivables" or "Payables", ignoring case. Any other value leaves rows
     * unset.
     */
    public ListBaseAdapter(Context context, String visitorType)
    {
        this.visitorType = visitorType;
        if (visitorType.equalsIgnoreCase("Receivables"))
        {
            visitors = CustomerManager.getInstance();
            rows = CustomerManager.getInstance().getCustomers();
        }
        else if (visitorType.equalsIgnoreCase("Payables"))
        {
            visitors = SupplierManager.getInstance();
            rows = SupplierManager.getInstance().getSuppliers();
        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * amtLength shrinks the name and amount text for long amounts.
     */
    public ListBaseAdapter(Context context, String visitorType, boolean amtLength)
    {
        this.amtLength = amtLength;
        this.visitorType = visitorType;
        if (visitorType.equalsIgnoreCase("Receivables"))
        {
            visitors = CustomerManager.getInstance();
            rows = CustomerManager.getInstance().getCustomers();
        }
        else if (visitorType.equalsIgnoreCase("Payables"))
        {
            visitors = SupplierManager.getInstance();
            rows = SupplierManager.getInstance().getSuppliers();
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        // The item is a Customer or a Supplier, depending on visitorType.
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A ViewHolder keeps references to children views to avoid
        // unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.listview_content, null);

            // Creates a ViewHolder and store references to the children
            // views.
            holder = new ViewHolder();
            holder.txtView1 = (TextView) convertView.findViewById(R.id.cus_sup_id);
            holder.txtName = (TextView) convertView.findViewById(R.id.customername);
            holder.btnnAmount = (TextView) convertView.findViewById(R.id.amount);
            // The text size is applied only when a row is inflated. Recycled rows keep the size
            // they were created with.
            if (amtLength)
            {
                holder.txtName.setTextSize(12);
                holder.btnnAmount.setTextSize(12);
            }
            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind the data to the view to be displayed.
        if (visitorType.equalsIgnoreCase("Receivables"))
        {
            // Place the id in the view.
            holder.txtView1.setText(((Customer) rows.get(position)).getCustomerId());
            // Place the name of the list item in the view.
            holder.txtName.setText(((Customer) rows.get(position)).getName());

            // Places the amount in the view.
            holder.btnnAmount.setText(((Customer) rows.get(position)).getAmount().toString());
        }
        else if (visitorType.equalsIgnoreCase("Payables"))
        {
            // Place the id in the view.
            holder.txtView1.setText(((Supplier) rows.get(position)).getSupplierId());
            // Place the name of the list item in the view.
            holder.txtName.setText(((Supplier) rows.get(position)).getName());

            // Places the amount in the view.
            holder.btnnAmount.setText(((Supplier) rows.get(position)).getAmount().toString());
        }
        return convertView;
    }

    static class ViewHolder
    {
        TextView txtName;
        TextView txtView1;
        TextView btnnAmount;

    }

    /*
     * Filter approach code start here
     */
    @Override
    public Filter getFilter()
    {
        Filter myFilter = new Filter()
        {
            // Invoked in a worker thread to filter the data according to the
            // constraint.
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // An empty constraint gives back the full list of this adapter's type.
                if (!TextUtils.isEmpty(constraint))
                {
                    List<Object> tempList = new ArrayList<>();
                    // search content in the visitor search list

                    List<String> tempList1 = new ArrayList<>(new HashSet<>(Arrays.asList(visitors.getSearchlist())));
                    for (String listItem : tempList1)
                    {
                        // A term matches when it contains the constraint, ignoring case. Then
                        // every visitor whose full name equals that term, ignoring case, is added,
                        // so two customers sharing a name both appear.
                        if (listItem.toLowerCase().contains(constraint.toString().toLowerCase()))
                        {
                            if (visitorType.equalsIgnoreCase("Receivables"))
                            {
                                List<Customer> customerList = CustomerManager.getInstance().getCustomers();
                                for (Customer customer : customerList)
                                {
                                    if (customer.getName().equalsIgnoreCase(listItem))
                                    {
                                        tempList.add(CustomerManager.getInstance().getCustomerById(customer.getCustomerId()));
                                    }
                                }
                            }
                            else if (visitorType.equalsIgnoreCase("Payables"))
                            {
                                List<Supplier> supplierList = SupplierManager.getInstance().getSuppliers();
                                for (Supplier supplier : supplierList)
                                {
                                    if (supplier.getName().equalsIgnoreCase(listItem))
                                    {
                                        tempList.add(SupplierManager.getInstance().getSupplierById(supplier.getSupplierId()));
                                    }
                                }
                            }
                        }
                    }

                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                else
                {
                    filterResults.values = visitorType.equalsIgnoreCase("Payables") ? SupplierManager.getInstance().getSuppliers() : CustomerManager.getInstance().getCustomers();
                }
                return filterResults;
            }

            // Invoked in the UI thread to publish the filtering results in the
            // user interface.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results)
            {
                // update list with search content
                if (results.values != null)
                {
                    // Filtering replaces rows instead of narrowing them in place. The cast holds
                    // because performFiltering always gives an ArrayList.
                    ListBaseAdapter.this.rows = (ArrayList<?>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
        return myFilter;
    }

    public String[] getSearchlist()
    {
        return visitors.getSearchlist();
    }

}
