/*
 * Robolectric tests for SMS login. The app-signature helper must give exactly one 11-character
 * hash, and the SMS broadcast receiver must pass the code it finds in a retrieved message to its
 * listener.
 */
package com.galroto.gavchibhaji.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appSignatureIsAnElevenCharacterHashOfThePackage() {
        // Relies on the single signature that TestController sets before startup, so exactly one
        // hash comes back.
        List<String> hashes = new AppSignatureHelper(context).getAppSignatures();
        assertEquals(1, hashes.size());
        assertEquals(11, hashes.get(0).length());
    }

    @Test
    public void smsBroadcastHandsTheCodeBetweenColonAndFor() {
        MySMSBroadcastReceiver receiver = new MySMSBroadcastReceiver();
        final List<String> codes = new ArrayList<>();
        receiver.setListener(new MySMSBroadcastReceiver.SmsListener() {
            @Override
            public void onCodeReceived(String code) {
                codes.add(code);
            }
        });
        Bundle extras = new Bundle();
        // The Status goes under EXTRA_STATUS, as the SMS Retriever API sends it with
        // SMS_RETRIEVED_ACTION.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Your OTP is: 4821 for login abcdefghijk");
        receiver.onReceive(context, new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        assertEquals(1, codes.size());
        // "4821" is the text between "is: " and " for" in the message above.
        assertEquals("4821", codes.get(0));
    }
}
