/*
 * Shows delivery areas as rows with the area name, delivery day and address, and lets the user
 * choose one by tapping. The tap closes the dialog that holds the list and writes the chosen
 * area's name and id into static fields of SelectYourLocationActivity1. It also reveals a
 * caller-supplied text view showing the choice.
 */
package com.galroto.gavchibhaji.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.activities.SelectYourLocationActivity1;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.Area;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {

    List<Area> areas;
    Context context;
    Dialog dialog;
    TextView selectedAreaView;
    PreferenceHelper preferenceHelper;

    /**
     * The adapter uses the list as given, and reads it again at click time, so later changes to it
     * are seen by both binding and clicks. The dialog and text view belong to the caller and are
     * only dismissed or updated here.
     */
    public AreaAdapter(List<Area> areas, Context context, Dialog dialog, TextView selectedAreaView) {
        this.areas = areas;
        this.context = context;
        this.dialog = dialog;
        this.selectedAreaView = selectedAreaView;
    }


    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_area, viewGroup, false);
        return new AreaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, final int position) {
        // Each call reads all three values from the same list entry, so a row always pairs a name
        // with its own day and address.
        String locationName = areas.get(position).getAreaName();
        String day = areas.get(position).getDeliveryDay();
        String address = areas.get(position).getAddress();

        holder.locationText.setText(locationName);
        holder.dayText.setText(day);
        holder.addressText.setText(address);

    }


    @Override
    public int getItemCount() {
        return areas.size();
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder {
        LinearLayout areaLayout;
        TextView locationText, dayText, addressText;

        public AreaViewHolder(View itemView) {
            super(itemView);
            areaLayout = itemView.findViewById(R.id.llLocalArea);
            locationText = itemView.findViewById(R.id.tvDeliveryLoc);
            dayText = itemView.findViewById(R.id.tvDeliveryDay);
            addressText = itemView.findViewById(R.id.tvAddress);

            // The listener is attached once per holder, not per bind, so it must look up the row
            // through getAdapterPosition() when tapped rather than capture a position.
            areaLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the selection is stored, so the list closes
                    // even if a later step throws.
                    dialog.dismiss();
                    preferenceHelper = new PreferenceHelper(context);

                    DeliveryArea deliveryArea = new DeliveryArea();
                    deliveryArea.setId(areas.get(getAdapterPosition()).getId());
                    deliveryArea.setAreaName(areas.get(getAdapterPosition()).getAreaName());
                    deliveryArea.clearId(areas.get(getAdapterPosition()).getId());

                    // These static fields carry the choice back to the activity without a
                    // callback. The id is turned into text by concatenation, so an id of 7 is
                    // stored as "7".
                    SelectYourLocationActivity1.selectedAreaName = areas.get(getAdapterPosition()).areaName;
                    SelectYourLocationActivity1.selectedAreaId = "" + areas.get(getAdapterPosition()).getId();
                    // The view may start hidden, so it is made visible before the message is set.
                    selectedAreaView.setVisibility(View.VISIBLE);
                    selectedAreaView.setText("Your Selected Area is " + areas.get(getAdapterPosition()).getAreaName());
                }
            });
        }
    }
}
