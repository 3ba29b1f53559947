/*
 * Feeds a list of Reading objects to a RecyclerView, inflating record_item for each holder and
 * filling its serial number, weight and date-time views. The adapter keeps the caller's list
 * itself, not a copy, so changes to that list appear once the RecyclerView is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrerio.smartdatalogger.R;

import app.model.Reading;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ItemHolder> {

    public Context context;
    public ArrayList<Reading> items;
    public float itemWidth, itemHeight;

    public RecordAdapter(Context context, ArrayList<Reading> items, float itemWidth, float itemHeight) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent still
        // supplies its layout params.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Reading reading = items.get(position);
        holder.serialNoView.setText(reading.serialNo);
        // Weight gets a " Kg" suffix, so "12.5" shows as "12.5 Kg", and date and time are joined
        // with one space.
        holder.weightView.setText(reading.weight + " Kg");
        holder.dateTimeView.setText(reading.date + " " + reading.time);
    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call, so it follows whatever the shared list holds at that
        // moment.
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView serialNoView, weightView, dateTimeView;

        /**
         * Looks up the three TextViews once here so that each later bind only sets text.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            serialNoView = itemView.findViewById(R.id.s_no);
            weightView = itemView.findViewById(R.id.weight);
            dateTimeView = itemView.findViewById(R.id.date_time);
        }
    }
}
