// Stand-in for the billing.* purchase helper (an inlined in-app billing helper; not served by any
// registry at a fitting version): the events the helper reports to its owner.
package billing;

public interface BillingCallback {

    /** The billing client connected. */
    void onBillingReady();

    /** The purchase cache is up to date (or could not be refreshed); read the licence from it. */
    void checkLicense();
}
