package com.selvinor.prescription.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An Exception instance can be examined for the Iab error code of the
 * error that caused it.
 */
public class IabException extends Exception {
    IabResult mResult;

    /**
     * Passes a null cause, so getCause() returns null for this form.
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The message comes from the result, so r must not be null or a NullPointerException is
        // thrown here.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the Iab result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
