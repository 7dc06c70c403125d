/*
 * Receives SMS Retriever broadcasts and passes a code cut from the message text to the listener
 * set through setListener. Without a listener, nothing is parsed.
 */
package com.galroto.gavchibhaji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    private SmsListener listener;
    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if(listener!=null) {
                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                try {
                    // the code sits between the first ':' and "for" in the message
                    String onlyCode = message.substring(message.indexOf(":") + 1, message.indexOf("for")).trim();
                    listener.onCodeReceived(onlyCode);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                    break;
            }
        }
    }

    /**
     * Called from onReceive with the trimmed code, whenever a listener is set, whatever the
     * status.
     */
    public interface SmsListener {
        void onCodeReceived(String code);
    }
}
