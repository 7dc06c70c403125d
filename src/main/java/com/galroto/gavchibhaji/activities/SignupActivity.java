/*
 * Collects a customer's name, phone and address, checks the required fields, and registers them
 * through an asynchronous Retrofit call that is built fresh on each tap of the save control. A
 * progress dialog covers the request, and both the response callback and the failure callback
 * dismiss it. A response carrying a user id is stored in PreferenceHelper, and the screen then
 * hands off to SelectYourLocationActivity1 and finishes. A duplicate-user message, a missing id,
 * an empty body or a failed call each end in a dialog and leave the form open for another try.
 */
package com.galroto.gavchibhaji.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignupActivity extends AppCompatActivity {

    /**
     * Created in onCreate, this is read for the stored device token and written with the name and
     * phone after a successful signup.
     */
    PreferenceHelper prefs;
    private TT0144M_7 saveButton;
    private EditText firstNameInput, lastNameInput, phoneInput, addressInput;
    private EditText roadInput, pincodeInput;
    private EditText cityInput, landmarkInput;
    /**
     * The dialog is created lazily on the first showProgress call and reused afterwards, so
     * repeated taps reuse one dialog instead of building a new one each time.
     */
    private ProgressDialog progressDialog;

    /**
     * Because both null and isShowing are checked, calling this before any dialog exists, or
     * calling it twice, does nothing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The dialog is indeterminate with a fixed message because the request reports no progress. It
     * is built only once, but show is called on every request.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.AlertDialogButton);
            progressDialog.setMessage("loading");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Fields are checked in a fixed order, and only the first problem found gets a toast before
     * false is returned. True means first name, last name, phone, address and pincode are all
     * non-empty after trimming. Road, city and landmark are never checked and may be empty.
     */
    public boolean validateInputs() {
        Toast msg;

        if (firstNameInput.getText().toString().trim().isEmpty()) {
            msg = Toast.makeText(this, "Please enter your First Name.", Toast.LENGTH_SHORT);
            msg.show();
        } else if (lastNameInput.getText().toString().trim().isEmpty()) {
            msg = Toast.makeText(this, "Please enter your Last Name.", Toast.LENGTH_SHORT);
            msg.show();
        } else if (phoneInput.getText().toString().trim().isEmpty()) {
            msg = Toast.makeText(this, "Please Enter Mobile number.", Toast.LENGTH_SHORT);
            msg.show();
        } else if (phoneInput.getText().toString().trim().length() < 10) {
            msg = Toast.makeText(this, "Please Enter Valid Mobile number.", Toast.LENGTH_SHORT);
            msg.show();
        } else if (addressInput.getText().toString().trim().isEmpty()) {
            msg = Toast.makeText(this, "Please enter the Address", Toast.LENGTH_SHORT);
            msg.show();
        } else if (pincodeInput.getText().toString().trim().isEmpty()) {
            msg = Toast.makeText(getApplicationContext(), "Please enter the Pincode", Toast.LENGTH_SHORT);
            msg.show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Binds the form views once and attaches the save handler; all the networking happens inside
     * that handler, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        saveButton = findViewById(R.id.tvSaveProfile);
        firstNameInput = findViewById(R.id.etFirstName);
        lastNameInput = findViewById(R.id.etLastName);
        phoneInput = findViewById(R.id.etPhoneNumber);
        addressInput = findViewById(R.id.etAdd1);
        roadInput = findViewById(R.id.etRoad_Name);
        pincodeInput = findViewById(R.id.et_pincode);
        cityInput = findViewById(R.id.sign_etcity);
        landmarkInput = findViewById(R.id.sign_etLandMark);
        prefs = new PreferenceHelper(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only validated input reaches the request. The values below are read again from
                // the views rather than returned by validateInputs.
                if (validateInputs()) {
                    final String firstName = firstNameInput.getText().toString().trim();
                    final String lastName = lastNameInput.getText().toString().trim();
                    final String phoneNumber = phoneInput.getText().toString().trim();
                    final String address = addressInput.getText().toString().trim();
                    final String roadName = roadInput.getText().toString().trim();
                    // City, pincode and landmark are sent without trimming, unlike the fields
                    // above, so any surrounding spaces reach the server as typed.
                    String cityName = cityInput.getText().toString();
                    String pincode = pincodeInput.getText().toString();
                    String landMark = landmarkInput.getText().toString();
                    // The device token comes from preferences written elsewhere, and it is passed
                    // to the request as returned, without any check.
                    String deviceToken = prefs.getString(SignupActivity.this, "DEVICE_TOKEN");
                    // A new Retrofit instance and service proxy are built on every tap, with Gson
                    // turning the JSON reply into a UserAccount.
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl("https://app.example/API.asmx/");
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                    ApiService apiService = retrofitBuilder.build().create(ApiService.class);
                    // The dialog is shown before enqueue, so both callbacks can rely on
                    // hideProgress to close it.
                    showProgress();
                    // First and last name are joined with one space, so "First" and "Last" are
                    // sent as "First Last"; several other positions are fixed literals. On
                    // Android, enqueue runs the call off the main thread and delivers the callback
                    // on the main thread, so the callbacks can change dialogs and activities
                    // directly.
                    apiService.addUserDetails("1234",
                            firstName + " " + lastName, "", "", phoneNumber, "Android", deviceToken,
                            address, cityName, pincode, "", landMark, "0", "0", "", roadName)
                            .enqueue(new Callback<UserAccount>() {
                                @Override
                                public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                                    // The progress dialog is dismissed first, so every branch
                                    // below, including the hand-off on success, leaves none
                                    // behind.
                                    hideProgress();

                                    AlertDialog.Builder builder;
                                    // An empty body, or a reason phrase of "Internal Server
                                    // Error", falls to the last branch, which shows
                                    // response.message() as the dialog text.
                                    if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                                        // The duplicate-user message from the server is matched
                                        // without regard to case, and the user stays on the form
                                        // to change the details.
                                        if (response.body().getMessage() != null && response.body().getMessage().equalsIgnoreCase("User Already exist")) {
                                            builder = new AlertDialog.Builder(SignupActivity.this, R.style.AlertDialogButton);
                                            builder.setMessage("User Already Existed!");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            builder.show();
                                        } else if (response.body().getUserId() != null) {
                                            try {
                                                UserAccount prefUser = response.body();
                                                if (prefUser != null) {
                                                    // The same object is stored under two keys;
                                                    // PREF_USER_MODAL is the key SplashScreen reads at
                                                    // launch. NAME stores the typed name, while
                                                    // PHONENUMBER stores the phone returned by the
                                                    // server, not the typed one.
                                                    PreferenceHelper.setUserObject(SignupActivity.this, prefUser, "PREF_USER_MODAL");
                                                    prefs.saveString(SignupActivity.this, "NAME", firstName + " " + lastName);
                                                    PreferenceHelper.setUserObject(SignupActivity.this, prefUser, "SIGNUPDATAMODAL");
                                                    prefs.saveString(SignupActivity.this, "PHONENUMBER", prefUser.getPhoneNo());
                                                    Intent intent = new Intent(SignupActivity.this, SelectYourLocationActivity1.class);
                                                    startActivity(intent);
                                                    // Finishing removes signup from the back stack, so
                                                    // going back from location selection does not return
                                                    // to the form.
                                                    finish();
                                                } else {
                                                    Toast.makeText(SignupActivity.this, "Invalid Key. Please try after sometime.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                // Any exception while storing the user or starting
                                                // the next screen is only printed. The progress
                                                // dialog is already gone, so the user stays on the
                                                // form with no message.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            builder = new AlertDialog.Builder(SignupActivity.this);
                                            builder.setTitle("Error");
                                            builder.setMessage("Internal Server Error");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            builder.show();
                                        }
                                    } else {
                                        builder = new AlertDialog.Builder(SignupActivity.this, R.style.AlertDialogButton);
                                        builder.setTitle("Error");
                                        builder.setMessage("" + response.message());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserAccount> call, Throwable t) {
                                    hideProgress();
                                    // The dialog is skipped once the activity is finishing, since
                                    // showing it on a closing window can fail. Both buttons only
                                    // dismiss the dialog, and neither retries the request.
                                    if (!isFinishing()) {
                                        androidx.appcompat.app.AlertDialog.Builder alertDialog =
                                                new androidx.appcompat.app.AlertDialog.Builder(SignupActivity.this, R.style.AlertDialogButton);
                                        alertDialog.setTitle("Error");
                                        alertDialog.setMessage("Something went wrong. Please try after sometime");
                                        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                                        alertDialog.show();
                                    }
                                }
                            });
                }
            }
        });
    }
}
