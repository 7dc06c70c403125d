/*
 * Shows a confirmation screen for a placed order, using values passed in the fragment arguments,
 * and its next button takes the user back to a fresh home screen. onCreate copies six argument
 * strings into fields. onCreateView runs after it: it hides the toolbar icons, converts the
 * delivery date from year-month-day to day-month-year, and fills each text view whose value is
 * present. The click handler clears the whole back stack, empties the cart held by the application
 * object and the stored preferences, then shows HomeFragment.
 */
package com.galroto.gavchibhaji.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galroto.gavchibhaji.Controller;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.text.SimpleDateFormat;

public class OrderConfirmationFragment extends Fragment implements View.OnClickListener {

    private CustomTextView totalText, deliveryDateText, deliverySlotText,areaText, receiptText, nameText;
    private BoldTextView nextButton;
    /**
     * Raw order values from the arguments; any of them stays null when its key is absent or the
     * bundle is null. formattedDate is derived from orderDate in onCreateView.
     */
    private String orderAmount, orderName, orderReceipt, orderSlot, orderDate, formattedDate,orderArea;
    /**
     * Set in onCreateView and used by onClick, so the click path depends on the view having been
     * built first.
     */
    private Controller appController;
    private PreferenceHelper preferenceHelper;
    private Toolbar toolbar;
    private ImageView searchIcon;
    ImageView firstToolbarIcon, secondToolbarIcon;

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needed for onCreateOptionsMenu to be called for this fragment at all.
            setHasOptionsMenu(true);
            NetworkUtils.checkConnection(getActivity());
            Bundle bundle = getArguments();
            // With no arguments every order field stays null, and onCreateView then leaves all the
            // text views at their layout defaults.
            if(bundle!=null) {
                orderName = bundle.getString("ORDER_NAME");
                orderAmount = bundle.getString("ORDER_AMOUNT");
                orderArea = bundle.getString("ORDER_AREA");
                orderDate = bundle.getString("ORDER_DATE");
                orderSlot = bundle.getString("ORDER_SLOT");
                orderReceipt = bundle.getString("ORDER_RECEIPT");
            }else {
                Log.d("OrderConfirmationFragment","bundle null");
            }

        }catch (Exception e)
        {
            e.printStackTrace();

        }
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu,menuInflater);
        // Clearing first drops items added by other menu owners, so only the main menu resource is
        // shown, and then its cart, search and wishlist entries are hidden too.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        // findItem returns null for an id the menu lacks, so the main menu resource must define
        // all three ids or setVisible throws.
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishlistItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_orderscreen, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar is only looked up when the activity has a support action bar, and the icon
        // lookups that follow dereference it.
        if (activity.getSupportActionBar() != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }
        ImageView logoImage = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);
        // INVISIBLE keeps the two icons' space in the toolbar, while GONE removes the search icon
        // from the layout entirely.
        firstToolbarIcon.setVisibility(View.INVISIBLE);
        secondToolbarIcon.setVisibility(View.INVISIBLE);
        searchIcon.setVisibility(View.GONE);
        appController = (Controller) getActivity().getApplicationContext();
        preferenceHelper = new PreferenceHelper(getActivity());
        totalText=view.findViewById(R.id.txtTotal);
        nameText=view.findViewById(R.id.txtName);
        deliveryDateText=view.findViewById(R.id.txtDelDate);
        deliverySlotText=view.findViewById(R.id.txtDelSlot);
        receiptText=view.findViewById(R.id.txtReceptNo);
        nextButton=view.findViewById(R.id.txtNext);
        areaText=view.findViewById(R.id.txtArea);
        nextButton.setOnClickListener(this);
        AppFlags.askBeforeExit = "false";
        NetworkUtils.checkConnection(getActivity());
        // Dates arrive as year-month-day and are shown as day-month-year, so a value parsed with
        // the first pattern is printed with the second.
        SimpleDateFormat receivedFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat shownFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Any exception from parsing, such as a null or badly formed orderDate, leaves
            // formattedDate equal to the raw orderDate.
            formattedDate=shownFormat.format(receivedFormat.parse(orderDate));
        } catch (Exception e) {
            // fall back to the date as received
            formattedDate=orderDate;
        }
        if(orderAmount!=null)
        {
            // The amount string is parsed as a double and shown with two decimals after the
            // currency string, so "250" becomes "250.00".
            totalText.setText(getResources().getString(R.string.Rs)+" "+String.format("%.2f",Double.parseDouble(orderAmount)));
        }
        if(orderName!=null)
        {
            nameText.setText(orderName);
        }
        if(orderReceipt!=null)
        {
            receiptText.setText(orderReceipt);
        }
        if(orderSlot!=null)
        {
            deliverySlotText.setText(orderSlot);
        }
        // The null check is on the raw date, but the text shown is the reformatted one.
        if(orderDate!=null)
        {
            deliveryDateText.setText(formattedDate);
        }
        if(orderArea!=null)
        {
            areaText.setText(orderArea);
        }


        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtNext:
               // Popping inclusively with a null name removes every back-stack entry, so Back
               // cannot return to the checkout screens.
               getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
               try {
                   // Only a NullPointerException is caught here, and it is printed; the
                   // preferences are still cleared afterwards.
                   appController.clearCart();
               }catch (NullPointerException e)
               {
                   e.printStackTrace();
               }
                preferenceHelper.clearAppPrefs();
                FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new HomeFragment());
                // The home screen goes onto the now-empty back stack as its single entry.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            default:
                break;
        }
    }
}
