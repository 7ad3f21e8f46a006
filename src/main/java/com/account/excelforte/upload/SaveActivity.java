/*
 * Declares only a nested spinner adapter. It is an inner class, so each instance is tied to a
 * SaveActivity. It puts a prompt row in front of another adapter's items and keeps that prompt
 * from being selected.
 */
package com.account.excelforte.upload;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

public class SaveActivity extends AppCompatActivity {

    /**
     * Spinner adapter that shows promptLayout at position 0, before anything is chosen, and the
     * wrapped adapter's items from position 1 on: item n of the wrapped adapter is position n + 1.
     */
    public class SelectedSpinnerAdapter extends BaseAdapter {
        private final ArrayAdapter adapter;
        private final int promptLayout;
        private final LayoutInflater inflater;

        public SelectedSpinnerAdapter(ArrayAdapter adapter, int promptLayout, Context context) {
            this.adapter = adapter;
            this.promptLayout = promptLayout;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 has no item, so code that reads the selection gets null until a real
            // choice is made.
            return position == 0 ? null : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The prompt is inflated anew on every call, and the wrapped adapter is always
                // given a null convertView, so no view is recycled across the one-position offset.
                return inflater.inflate(promptLayout, parent, false);
            }
            return adapter.getView(position - 1, null, parent);
        }

        /**
         * The prompt row is left out of the drop-down list.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return new View(parent.getContext());
            }
            return adapter.getDropDownView(position - 1, null, parent);
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling position 0 keeps the prompt from being picked again once another item has
            // been chosen.
            return position != 0;
        }
    }
}
