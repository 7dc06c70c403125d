/*
 * Lists the items of one order and lets the user ask to return one of them. getView fills each row
 * with the item's name, description, weight, unit price, quantity and a total equal to the
 * quantity times the discounted price, and loads the item's image with Glide. A row's return
 * button opens a dialog whose two spinners write the chosen quantity and reason into adapter-wide
 * fields. The dialog's submit button checks both choices and calls requestReturn, which posts the
 * return with Volley and, on a "True" status, replaces the fragment container with
 * MyOrderFragment. The dialog, its buttons and the chosen values are shared by all rows.
 */
package com.galroto.gavchibhaji.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.fragment.MyOrderFragment;
import com.galroto.gavchibhaji.model.Order.OrderItem;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.galroto.gavchibhaji.utils.RequestQueueManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailAdapter extends BaseAdapter {
    Context context;
    List<OrderItem> items;
    /**
     * Rebuilt on every getView call, so whichever row's button is pressed, the dialog shown and
     * dismissed is the one from the latest call.
     */
    Dialog returnDialog;
    /**
     * The submit, cancel and product-name views of the current returnDialog, replaced together
     * with it.
     */
    CustomTextView cancelButton, submitButton, productNameText;
    /**
     * The return dialog's selections, written by the spinner listeners and sent as the "Reason"
     * and "qty" parameters; both stay null until a spinner reports a selection.
     */
    String reason = null, quantity = null;
    /**
     * Sent with every return request this adapter makes, whichever row asks.
     */
    String sessionKey, orderNumber;
    private String status;

    public OrderDetailAdapter(Context context, Menu menu, List<OrderItem> items, String sessionKey, String orderNumber, String status) {

        this.context = context;
        this.items = items;
        new PreferenceHelper(context);
        this.sessionKey = sessionKey;
        this.orderNumber = orderNumber;
        this.status = status;


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OrderDetailHolder holder;

        // With no view to reuse, the row is inflated and its views are cached in a holder kept as
        // the tag; a recycled view gives back its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_myorder_detail, parent, false);
            holder = new OrderDetailHolder();
            CustomTextView orderIDText = convertView.findViewById(R.id.orderID);
            holder.titleText = convertView.findViewById(R.id.txtTitle);
            holder.subtitleText = convertView.findViewById(R.id.txtSubtTitle);
            holder.weightText = convertView.findViewById(R.id.txt_weight);
            holder.rupeesText = convertView.findViewById(R.id.txt_rupees);
            holder.quantityText = convertView.findViewById(R.id.txtQuantity);
            holder.productImage = convertView.findViewById(R.id.imgPrduct);
            holder.totalText = convertView.findViewById(R.id.txtTotalRs);
            CustomTextView addCartText = convertView.findViewById(R.id.imgRepeat);
            holder.returnButton = convertView.findViewById(R.id.tvReturn);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailHolder) convertView.getTag();

        }
        // Each call builds a new dialog and stores it and its three views in the shared fields,
        // replacing the previous set.
        returnDialog = new Dialog(context);
        returnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        returnDialog.setContentView(R.layout.dialog_return);
        submitButton = returnDialog.findViewById(R.id.dialogSubmit);
        cancelButton = returnDialog.findViewById(R.id.dialogCancel);
        productNameText = returnDialog.findViewById(R.id.tvProductName);

        // The total uses the after-discount string, while the unit price shown comes from
        // getPrice: quantity 3 and "40.5" give 121.50. A string that does not parse as a double
        // throws NumberFormatException.
        double totalPrice = items.get(position).getQuantity() * Double.parseDouble(items.get(position).getAfterDiscount());
        double unitPrice = items.get(position).getPrice();
        holder.titleText.setText(items.get(position).getName());
        holder.subtitleText.setText(items.get(position).getDescription());
        holder.weightText.setText(items.get(position).getWeight());
        // Both amounts show the Rs string resource, a space and two decimals in the default
        // locale.
        holder.rupeesText.setText(context.getResources().getString(R.string.Rs) + " " + String.format("%.2f", unitPrice));
        holder.quantityText.setText("" + items.get(position).getQuantity());
        holder.totalText.setText(context.getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalPrice));
        Log.i("totalPticeDea", "" + totalPrice);

        status.trim().equalsIgnoreCase("Completed");
        String imgPath = "https://api.store.example" + items.get(position).getImage();
        // The image is cached on disk and in memory and shown without animation or transformation;
        // the no-image drawable appears both while it loads and if it fails.
        Glide.with(context).load(imgPath)
                .apply(new RequestOptions().placeholder(R.drawable.noimage_gavchibhaji).error(R.drawable.noimage_gavchibhaji)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate()
                        .dontTransform()
                ).into(holder.productImage);

        int quantity = items.get(position).getQuantity();

        // A new listener is set on each bind, so a recycled row's button always refers to the
        // position it currently shows.
        holder.returnButton.setOnClickListener(new ReturnDialogOpener(this, position));
        return convertView;
    }


    /**
     * Handles one row's return button: it fills the shared dialog for the item at its position,
     * wires the spinners and buttons, then shows the dialog.
     */
    class ReturnDialogOpener implements View.OnClickListener {

        final OrderDetailAdapter adapter;
        final int position;

        ReturnDialogOpener(OrderDetailAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;

        }

        @Override
        public void onClick(View v) {

            adapter.productNameText.setText(adapter.items.get(position).getName() + "?");

            Spinner spinnerReason, spinnerQty;
            // spinner quantity
            spinnerQty = returnDialog.findViewById(R.id.spinnerQty);
            ArrayList<String> qtys = new ArrayList<String>();
            // The counter is incremented inside the add, so an item of quantity 3 yields "1", "2",
            // "3", and a quantity of 0 yields no numbers.
            for (int i = 0; i < adapter.items.get(position).getQuantity(); ) {
                qtys.add(String.valueOf(++i));
            }
            // The placeholder comes after the real quantities; the submit listener refuses to send
            // while the chosen quantity equals it.
            qtys.add("qty");
            HeadAreaAdapter qtyAdapter = new HeadAreaAdapter(adapter.context, qtys,
                    R.layout.spinner_item_head_area);
            qtyAdapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerQty.setAdapter(qtyAdapter);
            spinnerQty.setSelection(qtyAdapter.getCount());
            spinnerQty.setOnItemSelectedListener(new QuantitySelectionListener(this, spinnerQty));

            // Reason for return dialog
            spinnerReason = returnDialog.findViewById(R.id.spinnerReason);
            ArrayList<String> reasons = new ArrayList<String>();
            reasons.add("Incorrect Order: Size or Product");
            reasons.add("Quality Issue");
            reasons.add("Late Delivery");
            reasons.add("Others");
            // As with quantities, the placeholder comes last, and submission is refused while it
            // is the chosen reason.
            reasons.add("Select Reason");
            HeadAreaAdapter reasonAdapter = new HeadAreaAdapter(adapter.context, reasons,
                    R.layout.spinner_item_head_area);
            reasonAdapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerReason.setAdapter(reasonAdapter);
            spinnerReason.setSelection(reasonAdapter.getCount());
            spinnerReason.setOnItemSelectedListener(new ReasonSelectionListener(this, spinnerReason));
            // These listeners attach to the current dialog's buttons each time it opens, replacing
            // those from any earlier opening.
            cancelButton.setOnClickListener(new ReturnDialogCancelListener(this));
            submitButton.setOnClickListener(new ReturnSubmitListener(this));


            returnDialog.show();
        }

        /**
         * Copies the spinner's selected text, trimmed, into the adapter-wide quantity field
         * whenever the selection changes.
         */
        class QuantitySelectionListener implements AdapterView.OnItemSelectedListener {
            final ReturnDialogOpener opener;
            final Spinner spinner;

            QuantitySelectionListener(ReturnDialogOpener opener, Spinner spinnerQty) {
                this.opener = opener;
                this.spinner = spinnerQty;

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                quantity = spinner.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }

        /**
         * Does the same for the reason; if the spinner reports that nothing is selected, a long
         * toast says so and reason keeps its last value.
         */
        class ReasonSelectionListener implements AdapterView.OnItemSelectedListener {
            final ReturnDialogOpener opener;
            final Spinner spinner;

            ReasonSelectionListener(ReturnDialogOpener opener, Spinner spinnerReason) {
                this.opener = opener;
                this.spinner = spinnerReason;

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reason = spinner.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(opener.adapter.context, "No Reason Selected", Toast.LENGTH_LONG).show();

            }
        }

        /**
         * Closes the shared dialog without sending anything; the chosen values stay in the adapter
         * fields.
         */
        class ReturnDialogCancelListener implements View.OnClickListener {

            private final ReturnDialogOpener opener;

            ReturnDialogCancelListener(ReturnDialogOpener opener) {
                this.opener = opener;
            }

            @Override
            public void onClick(View v) {
                opener.adapter.returnDialog.dismiss();
            }
        }

        class ReturnSubmitListener implements View.OnClickListener {

            private final ReturnDialogOpener opener;

            ReturnSubmitListener(ReturnDialogOpener opener) {
                this.opener = opener;
            }

            @Override
            public void onClick(View v) {
                // A placeholder reason is checked first, then a placeholder quantity;
                // requestReturn runs for this row only when both are real choices. Both fields
                // must already hold a selection, since equalsIgnoreCase is called on them.
                if (opener.adapter.reason.equalsIgnoreCase("Select Reason")) {
                    Toast.makeText(opener.adapter.context, "Please select Reason", Toast.LENGTH_SHORT).show();

                } else if (!(opener.adapter.quantity.equalsIgnoreCase("qty"))) {
                    opener.adapter.requestReturn(position);
                } else {
                    Toast.makeText(opener.adapter.context, "Please select Quantity", Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    /**
     * Dismisses the dialog, then posts the return request. getParams is read when Volley builds
     * the body, so it sends the reason and quantity held at that moment, and every outcome is
     * reported with a toast.
     */
    public void requestReturn(final int position) {
        returnDialog.dismiss();
        final String url = "https://api.store.example/Service.asmx/ReturnOrder";
        final Request<String> stringRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String volleyResponse) {
                try {

                    // The body must be a JSON array. Each object with a "status" key is checked,
                    // so several such objects can show several toasts, and statuses other than
                    // "True" and "Invalid Order" show nothing.
                    JSONArray response = new JSONArray(volleyResponse);

                    for (int i = 0; i < response.length(); i++) {

                        JSONObject res = response.getJSONObject(i);
                        if (res.has("status")) {
                            String status = res.getString("status").trim();
                            if (status.equalsIgnoreCase("True")) {

                                // show the toast that return successfully
                                Toast toast = Toast.makeText(context, "Return request placed successfully.We will get back to you soon.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // redirect to the my order fragment

                                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                // On success the container gets MyOrderFragment with "key" set to
                                // "fromsubmit". This transaction is not added to the back stack,
                                // and the cast above needs a FragmentActivity context.
                                Fragment myOrderFragment = new MyOrderFragment();
                                Bundle args = new Bundle();
                                args.putString("key", "fromsubmit");

                                myOrderFragment.setArguments(args);
                                transaction.replace(R.id.fragment_container, myOrderFragment);
                                transaction.commit();

                            } else if (status.equalsIgnoreCase("Invalid Order")) {
                                Toast toast = Toast.makeText(context, "Invalid Order detail.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        }

                    }

                } catch (JSONException e) {
                    // A body that is not a JSON array, or an element that is not an object, ends
                    // here with a generic toast.
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Log.e("volly res exception", e.getMessage());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and error HTTP responses all end here with the same
                // generic toast.
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable throws NullPointerException on null values, so the session key, order
                // number, quantity and reason must all be non-null when the body is built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("skey", sessionKey);
                params.put("OrderNumber", orderNumber);
                params.put("qty", quantity);
                params.put("ProductDetailsId", String.valueOf(items.get(position).getProductDetailsId()));
                params.put("Reason", reason);
                return params;
            }
        };
        // Each attempt waits up to 60000 ms, with one retry and the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(context).getRequestQueue();
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Caches one inflated row's views so that recycled rows are rebound without searching the
     * layout again.
     */
    private class OrderDetailHolder {
        BoldTextView titleText;
        public CustomTextView subtitleText, weightText, rupeesText,
                quantityText, totalText, returnButton;
        public ImageView productImage;

    }

}
