/*
 * Shows the shop's phone number and mail address, and turns taps on them into outside intents.
 * Tapping the call row opens the number as a tel: URI, with ACTION_DIAL when a SIM is ready and
 * ACTION_VIEW otherwise. Tapping the mail row opens a chooser for a message/rfc822 send addressed
 * to the mail address, with extra entries added for mail activities whose package name contains
 * "android.gm". The back button pops the fragment back stack. onCreateView expects the host to be
 * an AppCompatActivity whose toolbar holds the icon views it toggles.
 */
package com.galroto.gavchibhaji.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AddPreferenceHelper;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything is wired up in onCreateView; the click listeners read numberText and the email field
 * when they run.
 */
public class ContactUsFragment extends Fragment {

    private Toolbar toolbar;
    private ImageView backButton,searchIcon;
    private TT0144M_7 numberText,mailText;
    ImageView firstToolbarIcon,secondToolbarIcon;
    private LinearLayout callLayout,mailLayout;
    /**
     * The view this fragment inflated.
     */
    private View contactView;
    /**
     * Set once in onCreateView; email is later the recipient of the send intent, while the dial
     * uses the displayed number text.
     */
    private String phone,email;

    /**
     * Returns true only when a TelephonyManager exists and reports SIM_STATE_READY; a missing
     * service counts as not ready.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return !(telephonyManager == null ||
                telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment, so
        // the menu items would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem=menu.findItem(R.id.action_wishlist);

        // findItem returns null when an id is absent, so the menu inflated by the host must
        // contain all three items.
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishlistItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contactView = inflater.inflate(R.layout.fragment_contactus, container, false);
        /* set actionbar */
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null){
            toolbar = appCompatActivity.findViewById(R.id.toolbar);
        }
        // Reads from toolbar, which is only assigned above when the activity has a support action
        // bar.
        ImageView logo =toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon=toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon=toolbar.findViewById(R.id.ivTest2);
        searchIcon=toolbar.findViewById(R.id.ivSearch);
        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        backButton=contactView.findViewById(R.id.ivbackBtn);
        numberText=contactView.findViewById(R.id.txt_num);
        mailText=contactView.findViewById(R.id.txt_mail);
        ImageView callIcon=contactView.findViewById(R.id.iv_call);
        ImageView mailIcon=contactView.findViewById(R.id.iv_mail);
        callLayout=contactView.findViewById(R.id.ll_call);
        mailLayout=contactView.findViewById(R.id.ll_mail);
        // These values fill the two text views; the call intent is built from numberText's text at
        // tap time rather than from this field.
        phone="5550123456";
        email="contact@shop.example";
        NetworkUtils.checkConnection(getActivity());
        AppFlags.askBeforeExit = "false";
        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        final AddPreferenceHelper addPreferenceHelper = new AddPreferenceHelper(getActivity());

        mailText.setText(email);
        numberText.setText(phone);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {

                    // For example, a displayed number 123 gives the URI tel:123; the dialer shows
                    // it without placing the call.
                    Uri uri = Uri.parse("tel:" + numberText.getText());
                    Intent phoneIntent = null;


                    // Decides between ACTION_DIAL and ACTION_VIEW for the same tel: URI, based on
                    // the SIM state at tap time.
                    if(isSimReady(getActivity()))
                    phoneIntent = new Intent(Intent.ACTION_DIAL,uri);
                    else
                        phoneIntent = new Intent(Intent.ACTION_VIEW,uri);


                    startActivity(phoneIntent);

                }
                catch (Exception ex)
                {
                    // Any failure in building or starting the intent, such as no activity handling
                    // it, ends here instead of crashing the screen.
                    Toast.makeText(getActivity(), "Something went wrong !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser toward mail apps; EXTRA_EMAIL fills
                // the To field with the single address.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                final PackageManager pm = getActivity().getPackageManager();
                final Intent sendToIntent = new Intent(Intent.ACTION_SENDTO);
                sendToIntent.setType("text/plain");
                final Intent chooserIntent = Intent.createChooser(intent, "");

                // Only used to find candidate apps: activities that answer ACTION_SENDTO with
                // text/plain are listed, and each is then filtered by package name.
                List<ResolveInfo> resInfos = pm.queryIntentActivities(sendToIntent, 0);
                List<LabeledIntent> intentList = new ArrayList<>();
                for (int i = 0; i < resInfos.size(); i++) {
                    // Extract the label and repackage it in a LabeledIntent
                    ResolveInfo ri = resInfos.get(i);
                    String packageName = ri.activityInfo.packageName;
                    if (packageName.contains("android.gm"))
                    { // Gmail only
                        Intent gmailIntent= new Intent();
                        gmailIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                        gmailIntent.setAction(Intent.ACTION_SEND);
                        gmailIntent.setType("text/plain");
                        if (packageName.contains("android.gm"))
                        {
                            gmailIntent.setType("message/rfc822");
                        }

                        // Each match is wrapped with its own label and icon, so the chooser can
                        // show it as a separate entry.
                        intentList.add(new LabeledIntent(gmailIntent, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
                LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

                // EXTRA_INITIAL_INTENTS puts these entries ahead of the chooser's own matches;
                // with an empty array, only the normal targets for the main send intent appear.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,  extraIntents);
                startActivity(chooserIntent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing happens when getFragmentManager() returns null. Exceptions are printed and not
                    // rethrown.
                    if(getFragmentManager()!=null)
                        getFragmentManager().popBackStack();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

       return contactView;

    }
}
