// Stand-in for the ads SDK's AdRequest (not the real SDK): a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Has only build(), while the SDK's Builder has setters.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
