/*
 * Computes short hashes of the app's signing signatures. getAppSignatures reads each signature
 * from the package manager and passes it, with the package name, to computeHash. computeHash
 * SHA-256 hashes the pair, keeps 9 bytes and Base64-encodes them to 11 characters, the form the
 * SMS Retriever API uses to match messages to an app.
 */
package com.galroto.gavchibhaji.receiver;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppSignatureHelper extends ContextWrapper {
    public static final String TAG = AppSignatureHelper.class.getSimpleName();

    public AppSignatureHelper(Context context) {
        super(context);
    }
    /**
     * Computes a hash for each signature of this app.
     *
     * @return list of the hashes of the app's signatures
     */
    public ArrayList<String> getAppSignatures() {
        // Returns an empty list when the package cannot be found. Signatures whose hash fails are
        // skipped, so the list can be shorter than the signature count.
        ArrayList<String> appSignatures = new ArrayList<>();

        try {
            final String packageName = getPackageName();
            final PackageManager packageManager = getPackageManager();
            final Signature[] signatures = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                final String hash = computeHash(packageName, signature.toCharsString());
                if (hash != null) {
                    appSignatures.add(String.format("%s", hash));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }
        return appSignatures;
    }

    private static String computeHash(String packageName, String signature) {
        // The hashed input is the package name, one space, then the signature's hex character
        // string.
        String appInfo = packageName + " " + signature;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();

            // truncate to the first 9 bytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            // encode into Base64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // 9 bytes are 72 bits, which Base64 encodes as 12 characters; the substring keeps the
            // first 11.
            base64Hash = base64Hash.substring(0, 11);

            Log.d(TAG, String.format("pkg: %s -- hash: %s", packageName, base64Hash));
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }
        // Reached only when SHA-256 is unavailable.
        return null;
    }

}
