/* Stand-in for the iFlytek speech SDK (not served): a speaking error (the stand-in never reports one). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /**
     * includeCode is ignored in this stub; the iFlytek SDK adds the error code to the text when it
     * is true.
     */
    public String getPlainDescription(boolean includeCode) {
        return getMessage();
    }
}
