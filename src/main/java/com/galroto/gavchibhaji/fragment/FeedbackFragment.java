/*
 * Collects a star rating and a feedback text, and posts them with the user's skey to the
 * AddFeedback service through a Volley request. onCreateView inflates the layout, takes the
 * toolbar from the host activity, runs initViews and picks the skey from stored preferences;
 * onClick then sends each tapped view to its action. Posting needs a network connection, non-blank
 * text and a non-zero rating; on a reply whose JSON array holds an element with status "True", the
 * form is cleared. The toolbar and the product text both open HomeFragment, and back pops the back
 * stack.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AddPreferenceHelper;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.galroto.gavchibhaji.utils.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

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
     * The feedback view this fragment inflated.
     */
    private View feedbackView;
    ImageView firstToolbarIcon,secondToolbarIcon;
    /**
     * Set once in onCreateView and read inside getParams when the request is built for sending.
     */
    private String userSkey;
    /**
     * Holds the whole-star part of the bar's value, because the float is cast to int; 3.5 becomes
     * 3, and 0.5 becomes 0, which the post check treats as no rating.
     */
    int rating=0;
    private Context context;
    private PreferenceHelper preferenceHelper;
    public FeedbackFragment() {
    }

    /**
     * Must run after feedbackView and toolbar are assigned, because it looks up views in both.
     * This fragment becomes the click listener for four views, which all end up in onClick.
     */
    private void initViews() {
        backButton = feedbackView.findViewById(R.id.ivbackBtn);
        logoText =toolbar.findViewById(R.id.tvLogo);
        feedbackInput=feedbackView.findViewById(R.id.etFeedback);
        postFeedbackLayout=feedbackView.findViewById(R.id.llPostFeedback);
        productText=feedbackView.findViewById(R.id.txtProduct);
        TT0142M_5 ratingText=feedbackView.findViewById(R.id.tvRatingtext1);
        ratingBar=feedbackView.findViewById(R.id.ratingbar1);
        backButton.setOnClickListener(this);
        logoText.setVisibility(View.GONE);
        productText.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        postFeedbackLayout.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FeedbackFragment.this.rating=(int)rating;
            }
        });

    }
    /**
     * Examples: null, "   " and " null " give true; "NULL" gives false because the "null" check is
     * case sensitive; "ok" gives false.
     */
    public boolean isBlank(String str) {
        return str == null || str.trim().equals("null") || str.trim().length() <= 0 || str.equalsIgnoreCase("") || str == "";
    }
    /**
     * Posts skey, rating and trimmed feedback text to AddFeedback. The parameter map is built
     * inside getParams(), so it reflects the field values at the time getParams() runs, not when this method is
     * called.
     */
    public void submitFeedback() {
        Request<String> feedbackRequest =
                new StringRequest(Request.Method.POST, "https://app.shop.example/ShopApi.asmx/AddFeedback",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A reply that is not a JSON array throws JSONException, which
                                    // is logged, so the user sees no message.
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Elements without a status key are skipped, and any
                                        // status other than "True" (case ignored) shows nothing.
                                        if (jsonObject.has("status")) {
                                            if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                                                feedbackInput.setText("");
                                                // The bar's change listener also runs for this
                                                // programmatic change, so the rating field returns
                                                // to 0 along with the stars.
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
                        new Response.ErrorListener() {
                            // Failures are told to the user, and the form keeps its contents.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley calls this for timeouts, connection errors and error HTTP
                                // statuses after its retries are used up.
                                Toast.makeText(context, "Something went wrong.Please try after sometime", Toast.LENGTH_SHORT).show();

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Hashtable rejects null values, so a null userSkey makes this put throw a
                        // NullPointerException when the request is sent.
                        Map<String, String> postParam = new Hashtable<String, String>();
                        postParam.put("skey", userSkey);
                            // Sent as a decimal string; 4 stars gives "4".
                            postParam.put("rating", String.valueOf(rating));
                        postParam.put("feedbacktext", feedbackInput.getText().toString().trim());
                        return postParam;
                    }
                };
        // One retry with the default backoff multiplier of 1 allows two attempts: 60000 ms for the
        // first, and 60000 + 60000 × 1 = 120000 ms for the second.
        int socketTimeout = 60000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        feedbackRequest.setRetryPolicy(policy);
        RequestQueueManager.getInstance(getActivity()).getRequestQueue();
        // The request goes through the shared queue held by RequestQueueManager; its listeners run
        // when Volley delivers the reply.
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(feedbackRequest);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can hide the three items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem=menu.findItem(R.id.action_wishlist);

        // Each of these ids must be in the host's menu, since findItem returns null for a missing
        // one.
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishlistItem.setVisible(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedbackView = inflater.inflate(R.layout.fragment_feedback, container, false);
        /* set actionbar */
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Kept for the toasts in the response listener and onClick, which use this field rather
        // than calling getActivity() again.
        context = getActivity();
        // toolbar is only assigned when the activity has a support action bar, and the lookups
        // below and initViews both read it.
        if (appCompatActivity.getSupportActionBar() != null){
            toolbar = appCompatActivity.findViewById(R.id.toolbar);
        }
        ImageView logo =toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon=toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon=toolbar.findViewById(R.id.ivTest2);
        searchIcon=toolbar.findViewById(R.id.ivSearch);
        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        NetworkUtils.checkConnection(getActivity());
        AppFlags.askBeforeExit = "false";
        preferenceHelper = new PreferenceHelper(getActivity());
        final AddPreferenceHelper addPreferenceHelper = new AddPreferenceHelper(getActivity());
        // Runs after toolbar and feedbackView are set, which initViews requires.
        initViews();

        String signInAs = preferenceHelper.getString(getActivity(), "SIGNINAS_");
        // A guest, or a user with no stored account object, uses the USER_SKEY string; otherwise
        // the skey comes from the stored account object.
        if ((signInAs != null && signInAs.equalsIgnoreCase("GUEST"))||(PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL")==null)) {
            userSkey = preferenceHelper.getString(getContext(), "USER_SKEY");

        } else {
            UserAccount userDetails = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL");
            userSkey = userDetails.getSkey();
            Log.d("FeedbackFragment", "preferHelperSKEY loaded");
        }

        if (signInAs == null || !signInAs.equalsIgnoreCase("GUEST")) {
            if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
                UserAccount userDetails = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL");
                String firstName = userDetails.getFirstName();
                int length = 0;
                if (firstName != null) {
                    length = firstName.length();
                }
            } else {
                Log.d("FeedbackFragment", "USERMODAL=========else=");
            }
        }
        return feedbackView;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view; it handles the four views registered in
        // initViews.
        switch (v.getId())
        {

            case R.id.ivbackBtn:
                try{
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                }catch (Exception ex)
                {ex.printStackTrace();}
                break;
                // The product text and the toolbar both run the same sequence: a new HomeFragment
                // into fragment_container, then addToBackStack(null), then commit().
                case R.id.txtProduct:
                    try{

                        // getActivity() is null once the fragment is detached; the resulting
                        // exception is caught and only printed.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, new HomeFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                        break;
                        case R.id.toolbar:
                            try{
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.fragment_container, new HomeFragment());
                                ft.addToBackStack(null);
                                ft.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                            case R.id.llPostFeedback:
                                // Connectivity is checked first, so with no network the dialog
                                // appears even if the form is empty.
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    // For example, the text "  " with 4 stars, or "Good" with 0
                                    // stars, gets the prompt toast instead of a request.
                                    if(!isBlank(feedbackInput.getText().toString()) && rating!=0){
                                        submitFeedback();
                                    }else  {
                                        Toast toast = Toast.makeText(context,"Please rate us and share your feedback", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }else {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                    alertDialogBuilder.setTitle("Alert");
                                    alertDialogBuilder.setMessage("There seems to be some issue.Kindly check your Internet Connection.");
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // cancel() closes the dialog and leaves the form as it
                                            // is.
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
