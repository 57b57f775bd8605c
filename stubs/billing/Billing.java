/*
 * Stand-in for the app store's billing (in-app purchase), which cannot run here. Every payment
 * answers "unpaid" (no receipt); only a test's own call to setPaidForTest makes the next
 * payments succeed with a receipt.
 */
package billing;

public final class Billing {

    private static boolean paid;
    private static int orders;

    private Billing() {
    }

    /** Pays for the product; returns the purchase receipt, or null when nothing was paid. */
    public static synchronized String pay(String productId) {
        return paid ? "receipt-" + productId + "-" + (++orders) : null;
    }

    public static synchronized void setPaidForTest(boolean value) {
        paid = value;
    }
}
