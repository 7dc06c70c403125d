/*
 * Shows a list of key/value pairs as notification rows, putting each pair's key in the date view
 * and its value in the message view of an inflated row layout.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.model.KeyValue;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {


    /**
     * Held as passed in; its size is the row count and each position binds the pair at the same
     * index.
     */
    ArrayList<KeyValue> notifications;

    public NotificationAdapter(ArrayList<KeyValue> notifications, Context context) {

        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        holder.dateText.setText(notifications.get(position).key);
        holder.messageText.setText(notifications.get(position).value);

    }

    @Override
    public NotificationAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new NotificationViewHolder(itemView);

    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, messageText;

        /**
         * Looks up the two text views once per inflated row, so rebinding a recycled row only sets
         * their text.
         */
        public NotificationViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.tvDate);
            messageText = itemView.findViewById(R.id.tvmessage);



        }
    }
}
