/*
 * Shows the privacy policy web page in a WebView, with an in-page back button. onCreate turns on
 * options-menu callbacks so that onCreateOptionsMenu can hide the cart, search and wishlist items.
 * onCreateView shows the two toolbar icons, hides the search icon, wires the back button and
 * starts the page load.
 */
package com.galroto.gavchibhaji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AddPreferenceHelper;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

public class PrivacyFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Unlike screens that clear and re-inflate the menu, this hides items already present in
        // it, so all three ids must exist or setVisible throws on null.
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishlistItem.setVisible(false);
    }

    private View privacyView;
    private WebView webView;
    private ImageView backButton;
    private Toolbar toolbar;
    private ImageView searchIcon;
    ImageView firstToolbarIcon, secondToolbarIcon;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        privacyView = layoutInflater.inflate(R.layout.fragment_privacy, viewGroup, false);


        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar is found only when a support action bar exists, and the icon lookups that
        // follow dereference it.
        if (activity.getSupportActionBar() != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }
        ImageView logoImage = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);
        // Both custom toolbar icons are made visible here, while search is removed from the layout
        // with GONE.
        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);

        backButton = privacyView.findViewById(R.id.ivbackBtn);
        webView = privacyView.findViewById(R.id.webView);

        NetworkUtils.checkConnection(getActivity());
        AppFlags.askBeforeExit = "false";

        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        AddPreferenceHelper addPreferenceHelper = new AddPreferenceHelper(getActivity());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getFragmentManager is null once the fragment is detached. Otherwise one
                    // back-stack entry is popped, returning to the previous screen, and any
                    // exception is printed.
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        webView.loadUrl("https://shop.example/privacypolicy.html");
        webView.getSettings().setJavaScriptEnabled(true);
        // Zoom is enabled through pinch gestures and the on-screen zoom buttons.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);

        return privacyView;
    }
}
