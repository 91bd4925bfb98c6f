/*
 * Tells whether an installed package is signed by one of a set of certificate hashes, using a
 * caller's list or a built-in fallback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class SignatureChecker {
    private static String tag = "AndroidPermissionUtils";
    /**
     * Lowercased at load to match the lowercased hashes computed below.
     */
    private static final ArrayList<String> knownSignatures = new ArrayList<>();
    static {
        knownSignatures.add("3093DC0F7CE2079D807D78A798231E9B".toLowerCase());
        knownSignatures.add("CA45263BC938DA16EF1B069C95E61BA2".toLowerCase());
    }

    /**
     * Each signing certificate is hashed and lowercased before lookup, so entries in
     * validSignatures must be lowercase; a non-null list replaces the built-in one entirely, even
     * when empty. A package that isn't installed yields false.
     */
    public static boolean hasValidSignature(String packageName, List validSignatures) {
        try {
            Context context = AppContextHolder.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null) {
                for (int i = 0; i < info.signatures.length; i++) {
                    byte[] signature = info.signatures[i].toByteArray();
                    String md5 = HashUtils.hashBytes(signature).toLowerCase();
                    if (validSignatures != null) {
                        if (validSignatures.contains(md5)) {
                            return true;
                        }
                    } else {
                        if (knownSignatures.contains(md5)) {
                            return true;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
