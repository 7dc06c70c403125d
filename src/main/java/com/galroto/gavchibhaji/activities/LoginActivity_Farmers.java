/*
 * Signs a farmer in by phone number and confirms the number with a one-time code sent by SMS. A
 * sign-in tap checks the typed number, then requestLogin fetches the account. For a known account
 * it stores the profile, city, area and delivery details in preferences, starts the SMS Retriever
 * and calls sendOtp. When the server reports the SMS as sent, showOtpDialog collects the code,
 * submitOtp hands it to verifyOtp, and a "success" status opens MainActivity and closes this
 * screen. The steps share state through PreferenceHelper keys: onCreate's token fetch writes
 * DEVICE_TOKEN, and requestLogin writes MOBILE_NO before verifyOtp or Resend read it.
 */
package com.galroto.gavchibhaji.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galroto.gavchibhaji.MainActivity;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.OperationStatus;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.receiver.MySMSBroadcastReceiver;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the Google API client callbacks as empty methods and receives codes from
 * MySMSBroadcastReceiver through onCodeReceived.
 */
public class LoginActivity_Farmers extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, MySMSBroadcastReceiver.SmsListener {
    /**
     * Static, so it is shared by every instance of this screen. When it is non-empty at the moment
     * OK is tapped, it overwrites whatever the user typed into the OTP field before submitOtp
     * reads it.
     */
    private static String prefilledOtp;

    /**
     * Set from the Firebase token in onCreate; requestLogin reads the copy saved under
     * DEVICE_TOKEN rather than this field.
     */
    String deviceToken;
    /**
     * Reloaded from the MOBILE_NO preference by verifyOtp and by Resend, so it holds the number
     * from the last successful login, not the current text field.
     */
    private String mobileNumber;

    /**
     * Registered in onCreate once its listener is set, and unregistered in onDestroy; it reports
     * codes through onCodeReceived.
     */
    private MySMSBroadcastReceiver smsReceiver;
    IntentFilter smsFilter;

    /**
     * Created lazily by showLoading and reused for every login request.
     */
    ProgressDialog loadingDialog;
    /**
     * Static and reassigned each time showOtpDialog builds a dialog; onCodeReceived writes into
     * whichever field this last points to.
     */
    public static EditText otpInput;
    private EditText phoneInput;
    private Button signupButton;
    private Button signinButton;
    private PreferenceHelper prefs;
    /**
     * Replaced on every sendOtp call, including resends, and dismissed by that call's own
     * callbacks.
     */
    private ProgressDialog verifyDialog;


    /**
     * Checks the code against the number saved under MOBILE_NO, so requestLogin must have stored
     * it first. A missing body or an "Internal Server Error" message shows the HTTP message in a
     * dialog. "No Records Founds", with or without the trailing period, shows an invalid-OTP
     * dialog. A null status returns with no message, and "success" in any letter case moves on to
     * MainActivity. Any other status leaves the screen unchanged.
     */
    private void verifyOtp(String otp) {
        String otpURL = "https://app.freshveg.example/GBAPI.asmx/";
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(otpURL);
        builder.addConverterFactory(GsonConverterFactory.create());
        final Retrofit retrofit = builder.build();

        mobileNumber = prefs.getString(LoginActivity_Farmers.this, "MOBILE_NO");


        ApiService service = retrofit.create(ApiService.class);
        Call<OperationStatus> call = service.checkOtp(mobileNumber, otp);

        call.enqueue(new Callback<OperationStatus>() {
            @Override
            public void onResponse(Call<OperationStatus> call, Response<OperationStatus> response) {
                if ((response.body() == null) || (response.message().equalsIgnoreCase("Internal Server Error"))) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    builder.show();

                } else {

                    OperationStatus operationStatus = response.body();
                    Log.d("LoginActivity_Farmers", operationStatus.getStatus() + "reuccess===" + operationStatus.toString());

                    if (operationStatus == null) {
                        Toast.makeText(LoginActivity_Farmers.this, "Invalid Key. Please try after sometime.", Toast.LENGTH_SHORT).show();
                    } else if ("No Records Founds.".equalsIgnoreCase(operationStatus.getStatus())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                        builder.setTitle("Error");
                        builder.setMessage("Please enter valid OTP.");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    } else if (operationStatus.getStatus() == null) {
                        return;
                    } else if (operationStatus.getStatus().equalsIgnoreCase("success")) {

                        // NUMBER is written only here, after the server confirms the code, whereas
                        // MOBILE_NO is already set before verification.
                        prefs.saveString(LoginActivity_Farmers.this, "NUMBER", mobileNumber);
                        Toast.makeText(LoginActivity_Farmers.this, "Your Mobile Number is Successfully Verified.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity_Farmers.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so pressing Back in MainActivity does not
                        // return to the login form.
                        finish();

                    } else if (operationStatus.getStatus().equalsIgnoreCase("No Records Founds")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                        builder.setTitle("Error");
                        builder.setMessage("Please enter valid OTP.");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<OperationStatus> call, Throwable t) {

                Log.d("LoginActivity_Farmers", "------------failure" + t.getMessage());
                // A network or conversion failure only shows a toast; submitOtp has already closed
                // the OTP dialog before the call.
                Toast.makeText(LoginActivity_Farmers.this, "Something went wrong.Please try after sometime.", Toast.LENGTH_LONG).show();

            }

        });

    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it with nothing open has no
     * effect.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Callback for the GoogleApiClient built in onCreate; none of these three callbacks reacts to
     * connection changes.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Asks the server to text a code to phone and blocks the screen with a non-cancelable progress
     * dialog until a callback dismisses it. The second argument is a fixed string passed through
     * unchanged. Only a "success" status, in any letter case, leads to showOtpDialog. Any other
     * non-null status is shown as a toast, and a null status does nothing.
     */
    private void sendOtp(String phone) {

        verifyDialog = ProgressDialog.show(LoginActivity_Farmers.this, "Please wait ...", "Verifying your number..", true);
        verifyDialog.setCancelable(false);
        verifyDialog.onStart();

        String otpURL = "https://app.freshveg.example/GBAPI.asmx/";

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(otpURL);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiService service = retrofit.create(ApiService.class);
        Call<OperationStatus> call = service.sendSms(phone, "ivQWaVeoe0s");

        call.enqueue(new Callback<OperationStatus>() {
            @Override
            public void onResponse(Call<OperationStatus> call, Response<OperationStatus> response) {

                // Dismissed before any branch runs, so the screen is unblocked whatever the
                // response holds.
                verifyDialog.dismiss();
                Log.d("LoginActivity_Farmers", "------------onResponse" + response);
                Log.d("LoginActivity_Farmers", "hash" + "key" + "ivQWaVeoe0s");
                if ((response.body() == null) || (response.message().equalsIgnoreCase("Internal Server Error"))) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // OK pops the fragment back stack and closes the dialog only
                                    // when getFragmentManager returns non-null; any exception here
                                    // is printed rather than rethrown.
                                    try {
                                        if (getFragmentManager() != null) {
                                            Log.d("LoginActivity_Farmers", "---");
                                            getFragmentManager().popBackStack();
                                            dialog.cancel();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    builder.show();

                } else {
                    OperationStatus operationStatus = response.body();
                    Log.d("LoginActivity_Farmers", operationStatus.getStatus() + "ressuccess===" + operationStatus.toString());

                    if (operationStatus == null) {
                        Toast.makeText(LoginActivity_Farmers.this, "Invalid Key. Please try after sometime.", Toast.LENGTH_SHORT).show();
                    } else if (operationStatus.getStatus() != null) {
                        if (operationStatus.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(LoginActivity_Farmers.this, "SMS is initiated .Device will receive it shortly.", Toast.LENGTH_SHORT).show();
                            showOtpDialog();
                        } else {
                            Toast.makeText(LoginActivity_Farmers.this, "" + operationStatus.getStatus(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
            @Override
            public void onFailure(Call<OperationStatus> call, Throwable t) {
                Log.d("LoginActivity_Farmers", "------------failure" + t.getMessage());

                verifyDialog.dismiss();
                Toast.makeText(LoginActivity_Farmers.this, "Something went wrong.Please try after sometime.", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Starts the Play services SMS Retriever so that a matching incoming message reaches the
     * registered receiver. Both listeners are empty, so a failed start is not reported to the
     * user. Callers run it just before sendOtp.
     */
    private void startSmsRetriever() {

        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // API successfully started

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Fail to start API
            }
        });
    }

    /**
     * A code that is blank after trimming is rejected with a toast and the dialog stays open;
     * otherwise the dialog closes before verifyOtp runs.
     */
    private void submitOtp(EditText otp, Dialog otpDialog) {
        String otpStr = otp.getText().toString().trim();
        if (!otpStr.isEmpty()) {
            otpDialog.dismiss();
            verifyOtp(otpStr);

        } else
            Toast.makeText(this, "Please enter the OTP", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the account for the typed number and sends the stored device token with the
     * request. A body with a non-null Skey means a registered user; a null Skey means the number
     * is unknown, and the user is asked to sign up. The loading dialog opened here is closed in
     * both callbacks.
     */
    public void requestLogin() {

        String deviceToken = prefs.getString(this, "DEVICE_TOKEN");

        String signinURL = "https://app.freshveg.example/GBAPI.asmx/";

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(signinURL);
        builder.addConverterFactory(GsonConverterFactory.create());
        final Retrofit retrofit = builder.build();


        ApiService service = retrofit.create(ApiService.class);
        showLoading();
        // The number is read from the field here and again in the callback, so MOBILE_NO saves
        // whatever the field holds when the response arrives.
        Call<UserAccount> call = service.getLogin("1234", phoneInput.getText().toString().trim(), deviceToken);

        call.enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                hideLoading();

                if ((response.body() == null) || (response.message().equalsIgnoreCase("Internal Server Error"))) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    builder.show();

                } else if (response.body().getSkey() != null) {

                    // Any exception while saving is printed and swallowed, and then no OTP is
                    // sent, because sendOtp comes last in this block.
                    try {
                        UserAccount loggedInUser = response.body();

                        if (loggedInUser == null) {
                            Toast.makeText(LoginActivity_Farmers.this, "Invalid Key. Please try after sometime.", Toast.LENGTH_SHORT).show();
                        } else {

                            prefs.saveString(LoginActivity_Farmers.this, "MOBILE_NO", phoneInput.getText().toString().trim());

                            PreferenceHelper.setUserObject(LoginActivity_Farmers.this, loggedInUser, "PREF_USER_MODAL");
                            prefs.saveString(LoginActivity_Farmers.this, "SIGNINAS_", "USER");

                            // Builds the area object from the user's area and city fields and
                            // stores it under PREF_MODAL_AREA, alongside the same values saved as
                            // separate strings.
                            DeliveryArea deliveryArea = new DeliveryArea();
                            deliveryArea.setId(loggedInUser.getAreaId());
                            deliveryArea.setAreaName(loggedInUser.getAreaName());
                            deliveryArea.setCityId(loggedInUser.getCityId());

                            prefs.saveString(LoginActivity_Farmers.this, "MAIN_CITY_ID", loggedInUser.getMainCityId());
                            prefs.saveString(LoginActivity_Farmers.this, "MAIN_CITY", loggedInUser.getMainCity());
                            prefs.saveString(LoginActivity_Farmers.this, "PREF_SEL_CITY", loggedInUser.getCityName());
                            // Numeric ids are stored as text through String.valueOf; for example,
                            // a city id of 12 is saved as "12".
                            prefs.saveString(LoginActivity_Farmers.this, "PREF_SEL_CITY_ID", String.valueOf(loggedInUser.getCityId()));
                            prefs.saveString(LoginActivity_Farmers.this, "PREF_SEL_AREA", loggedInUser.getAreaName());
                            prefs.saveString(LoginActivity_Farmers.this, "PREF_SEL_AREA_ID", String.valueOf(loggedInUser.getAreaId()));
                            PreferenceHelper.setAreaObject(LoginActivity_Farmers.this, deliveryArea, "PREF_MODAL_AREA");

                            prefs.saveString(LoginActivity_Farmers.this, "DELIVERY_DAY", loggedInUser.getDeliveryDay());
                            prefs.saveString(LoginActivity_Farmers.this, "DELIVERY_DATE", loggedInUser.getDeliveryDate());

                            // The retriever starts before the SMS request, so listening is already
                            // active when the server sends the message.
                            startSmsRetriever();
                            sendOtp(phoneInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (response.body().getSkey() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                    builder.setMessage("User is not Registered.Please Signup");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                }

            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                hideLoading();
                // Skips the dialog when the activity is finishing, because its window may no
                // longer accept a new dialog.
                if (!isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity_Farmers.this, R.style.AlertDialogButton);
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Something went wrong. Please try after sometime");
                    // Both buttons only dismiss the dialog; neither one retries the request.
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



    /**
     * Builds a fresh dialog from custom_otp_dialog on every call, with no title and no dismissal
     * on outside touches. Only the close icon, OK with a non-blank code, or Resend closes it.
     */
    public void showOtpDialog() {
        TextView txtOk, txtResend;
        ImageView closeDialog;
        final Dialog otpDialog = new Dialog(LoginActivity_Farmers.this, R.style.AlertDialogButton);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.custom_otp_dialog);

        txtOk = otpDialog.findViewById(R.id.txtOk);
        txtResend = otpDialog.findViewById(R.id.txtResend);
        otpInput = otpDialog.findViewById(R.id.edtOTP);
        closeDialog = otpDialog.findViewById(R.id.closeDialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });
        otpDialog.setCanceledOnTouchOutside(false);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetworkUtils.hideKeyboard(LoginActivity_Farmers.this);
                if (prefilledOtp != null) {
                    Log.d("LoginActivity_Farmers", "prefilledOtp===");
                    if (prefilledOtp.length() > 0) {
                        otpInput.setText(prefilledOtp);
                        Log.d("LoginActivity_Farmers", "prefilledOtp==edtOTP=");
                        otpInput.invalidate();
                    }
                }
                submitOtp(otpInput, otpDialog);
            }
        });
        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend uses the saved number and keeps only its last 10 characters. For example,
                // "911234567890" becomes "1234567890", while a shorter value is sent unchanged.
                mobileNumber = prefs.getString(LoginActivity_Farmers.this, "MOBILE_NO");
                if (mobileNumber.length() >= 10) {
                    mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
                }
                startSmsRetriever();
                sendOtp(mobileNumber);
                // This dialog closes at once; sendOtp opens a new one only if the server again
                // reports success.
                otpDialog.dismiss();

            }
        });

        otpDialog.show();
    }

    /**
     * Reuses one dialog across calls, so repeated requests show the same instance instead of
     * stacking new ones.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this, R.style.AlertDialogButton);
            loadingDialog.setMessage("loading");
            loadingDialog.setIndeterminate(true);
        }
        loadingDialog.show();

    }

    @Override
    public void onCodeReceived(String messageText) {
        // Places the text delivered by the receiver into the field unchanged and then unregisters
        // the receiver through LocalBroadcastManager.
        otpInput.setText(messageText);
        if (smsReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        phoneInput = findViewById(R.id.etPhoneNo);
        signinButton = findViewById(R.id.btnSignin);
        signupButton = findViewById(R.id.btnSignup);
        prefs = new PreferenceHelper(this);
        // The receiver and filter are created here but registered only further down, after the
        // listener is attached, so no delivered message finds the receiver without a listener.
        smsReceiver = new MySMSBroadcastReceiver();
        smsFilter = new IntentFilter();



        // Fetches the Firebase instance ID token asynchronously. On success it is stored under
        // DEVICE_TOKEN. On failure nothing is stored, so a login tapped before this completes
        // sends whatever token the preferences already hold.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("LoginActivity_Farmers", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        deviceToken = task.getResult().getToken();
                        prefs = new PreferenceHelper(LoginActivity_Farmers.this);
                        prefs.saveString(LoginActivity_Farmers.this, "DEVICE_TOKEN", deviceToken);

                        Log.i("LoginActivity_Farmers", deviceToken);

                    }
                });


        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and uses this activity as the failure listener.
        builder.enableAutoManage(this, this);
        builder.addApi(Auth.CREDENTIALS_API);
        GoogleApiClient googleApiClient = builder.build();
        smsReceiver.setListener(this);
        smsFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        this.registerReceiver(smsReceiver, smsFilter);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity_Farmers.this, SignupActivity.class);
                startActivity(intent);
            }
        });



        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a number needs at least 10 characters before a login is attempted
                if (!(phoneInput.getText().toString().trim()).equalsIgnoreCase("") && phoneInput.getText().toString().trim().length() > 9) {
                    requestLogin();
                } else {
                    // Reached for a blank number or for one shorter than 10 characters, and each
                    // case shows its own string resource.
                    if (phoneInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(LoginActivity_Farmers.this, getResources().getString(R.string.text), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity_Farmers.this, getResources().getString(R.string.text1), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }
}
