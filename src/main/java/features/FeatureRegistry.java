/*
 * Builds one shared Feature once at class load and exposes it alone and as a one-element array.
 */
package features;

import com.google.android.gms.common.Feature;

public abstract class FeatureRegistry {
    public static final Feature defaultFeature;
    public static final Feature[] allFeatures;

    static {
        defaultFeature = new Feature("", 0);
        // The array holds the same instance as defaultFeature, not a copy.
        allFeatures = new Feature[] { defaultFeature };
    }

}
