package com.galroto.gavchibhaji.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AddPreferenceHelper;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.galroto.gavchibhaji.utils.RequestQueueManager;

import e.a.a.m;
import e.a.a.o;
import e.a.a.t;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {


    private Toolbar toolbar;
    private ImageView backButton,searchIcon;
    private TextView logoText;
    private TextView productText;
    private EditText feedbackInput;
    private LinearLayout postFeedbackLayout;
    private RatingBar ratingBar;
    /**
     * Static, so it refers to the last inflated feedback view, whichever instance inflated it.
     */
    private static View feedbackView;
    ImageView testIcon1,testIcon2;
    private String userSkey;
    /**
     * Whole stars only. 0 means nothing chosen, and that blocks submission.
     */
    int rating=0;
    private Context context;
    private PreferenceHelper sessionManager;
    public FeedbackFragment() {
    }

    private void initViews() {
        backButton = (ImageView)feedbackView.findViewById(R.id.ivbackBtn);
        logoText =(TextView)toolbar.findViewById(R.id.tvLogo);
        feedbackInput=(EditText)feedbackView.findViewById(R.id.etFeedback);
        postFeedbackLayout=(LinearLayout)feedbackView.findViewById(R.id.llPostFeedback);
        productText=(TextView)feedbackView.findViewById(R.id.txtProduct);
        TT0142M_5 textView=(TT0142M_5)feedbackView.findViewById(R.id.tvRatingtext1);
        ratingBar=(RatingBar)feedbackView.findViewById(R.id.ratingbar1);
        backButton.setOnClickListener(this);
        logoText.setVisibility(View.GONE);
        productText.setOnClickListener(this);
        // The toolbar is also a click target, handled in onClick under R.id.toolbar.
        toolbar.setOnClickListener(this);
        postFeedbackLayout.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is truncated, so 3.5 stars is stored as 3 and anything under 1 as 0.
                FeedbackFragment.this.rating=(int)rating;
            }
        });

    }
    /**
     * Returns true for null, empty or whitespace-only text, and also for the word "null" after
     * trimming. For example, " null " counts as blank.
     */
    public boolean isBlank(String str) {
        return str == null || str.trim().equals("null") || str.trim().length() <= 0 || str.equalsIgnoreCase("") || str == "";
    }
    /**
     * Posts skey, rating and trimmed feedback text to AddFeedback. The parameter map is built
     * inside w(), so it reflects the field values at the time w() runs, not when this method is
     * called.
     */
    public void submitFeedback() {
        m<String> addToCartRequest =
                new e.a.a.v.l(1, "https://app.shop.example/ShopApi.asmx/AddFeedback",
                        new o.b<String>() {
                            @Override
                            public void a(String response) {
                                try {
                                    // The body must be a JSON array. Any entry whose status equals
                                    // "True", ignoring case, clears the text, resets the stars and
                                    // shows a toast. Entries without status are skipped. A body
                                    // that is not an array only gets logged.
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.has("status")) {
                                            if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                                                feedbackInput.setText("");
                                                ratingBar.setRating(0);
                                                Toast toast = Toast.makeText(context, "Feedback Submitted successfully",
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("volly res exception", e.getMessage());
                                }

                            }
                        },
                        new o.a() {
                            // Failures show nothing to the user, and the form keeps its contents.
                            @Override
                            public void a(t error) {

                            }
                        }) {
                    @Override
                    protected Map<String, String> w() {
                        Map<String, String> postParam = new Hashtable<String, String>();
                        postParam.put("skey", userSkey);
                            // For example, rating 4 is sent as "4".
                            postParam.put("rating", String.valueOf(rating));
                        postParam.put("feedbacktext", feedbackInput.getText().toString().trim());
                        return postParam;
                    }
                };
        // The policy is attached before the request is queued, so the queued request carries it.
        int socketTimeout = 60000;
        e.a.a.e_2 policy = new e.a.a.e_2(socketTimeout,
                1, 1.0F);
        addToCartRequest.S(policy);
        RequestQueueManager.getInstance(k()).getRequestQueue();
        RequestQueueManager.getInstance(k()).addToRequestQueue(addToCartRequest);

    }

    @Override
    public void g0(Bundle savedInstanceState) {
        super.g0(savedInstanceState);
        n1(true);
    }

    @Override
    public void j0(Menu menu, MenuInflater inflater) {
        super.j0(menu, inflater);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem=menu.findItem(R.id.action_wishlist);

        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishlistItem.setVisible(false);
    }
    @Override
    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedbackView = inflater.inflate(R.layout.fragment_feedback, container, false);
        /* set actionbar */
        androidx.appcompat.app.e_2 appCompatActivity = (androidx.appcompat.app.e_2) k();
        // Kept for the toasts in the response listener and onClick, which use this field rather
        // than calling k() again.
        context = k();
        if (appCompatActivity.H() != null){
            toolbar = (Toolbar) appCompatActivity.findViewById(R.id.toolbar);
        }
        ImageView logo =(ImageView) toolbar.findViewById(R.id.iv_logo);
        testIcon1=(ImageView)toolbar.findViewById(R.id.ivTest1);
        testIcon2=(ImageView)toolbar.findViewById(R.id.ivTest2);
        searchIcon=(ImageView)toolbar.findViewById(R.id.ivSearch);
        testIcon1.setVisibility(View.VISIBLE);
        testIcon2.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        NetworkUtils.checkConnection(k());
        AppFlags.flag = "false";
        sessionManager = new PreferenceHelper(k());
        final AddPreferenceHelper AddsessionManager = new AddPreferenceHelper(k());
        // initViews reads both feedbackView and toolbar, so it must run after the inflate and the
        // toolbar lookup above.
        initViews();

        // Guests, and anyone without a stored UserAccount, take USER_SKEY from preferences.
        // Otherwise the skey comes from the stored UserAccount.
        String signInAsWhom = sessionManager.getString2(k(), "SIGNINAS_");
        if ((signInAsWhom != null && signInAsWhom.equalsIgnoreCase("GUEST"))||(PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL")==null)) {
            userSkey = sessionManager.getString2(s(), "USER_SKEY");

        } else {
            UserAccount userDetails = PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL");
            userSkey = userDetails.getSkey();
            Log.d("FeedbackFragment", "preferHelperSKEY loaded");
        }

        if (signInAsWhom == null || !signInAsWhom.equalsIgnoreCase("GUEST")) {
            if (PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL") != null) {
                UserAccount userDetails = PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL");
                String fName = userDetails.getFirstName();
                int length = 0;
                if (fName != null) {
                    length = fName.length();
                }
            } else {
                Log.d("FeedbackFragment", "USERMODAL=========else=");
            }
        }
        return feedbackView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {

            case R.id.ivbackBtn:
                try{
                    if (x() != null)
                        x().f();
                }catch (Exception ex)
                {ex.printStackTrace();}
                break;
                // The product text and the toolbar both run the same sequence: a new HomeFragment
                // into fragment_container, then e(null), then g().
                case R.id.txtProduct:
                    try{

                        androidx.fragment.app.o ft = k().u().a();
                        ft.n(R.id.fragment_container, new HomeFragment());
                        ft.e(null);
                        ft.g();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                        break;
                        case R.id.toolbar:
                            try{
                                androidx.fragment.app.o ft = k().u().a();
                                ft.n(R.id.fragment_container, new HomeFragment());
                                ft.e(null);
                                ft.g();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                            case R.id.llPostFeedback:
                                // Submitting needs a connection, text that isBlank rejects as
                                // non-blank, and a rating of at least 1. A missing rating or text
                                // gives a toast, and no connection gives a dialog.
                                if (NetworkUtils.isNetworkAvailable(k())) {
                                    if(!isBlank(feedbackInput.getText().toString()) && rating!=0){
                                        submitFeedback();
                                    }else  {
                                        Toast toast = Toast.makeText(context,"Please rate us and share your feedback", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }else {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(k());
                                    alertDialogBuilder.setTitle("Alert");
                                    alertDialogBuilder.setMessage("There seems to be some issue.Kindly check your Internet Connection.");
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }

                                break;

        }

    }
}
