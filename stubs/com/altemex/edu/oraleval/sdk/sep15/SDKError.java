// Stand-in for the vendor oral-evaluation SDK's SDKError.
package com.altemex.edu.oraleval.sdk.sep15;

public class SDKError {
    public int errno;
    public Exception exp;
    public String httpErrorMessage;

    public SDKError() {
    }

    @Override
    public String toString() {
        return "SDKError{errno=" + errno + ", exp=" + exp + ", httpErrorMessage=" + httpErrorMessage + "}";
    }
}
