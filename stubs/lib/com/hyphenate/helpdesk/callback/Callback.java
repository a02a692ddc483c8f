/* Stand-in for the Hyphenate helpdesk kit (not served): the result of a chat login or logout. */
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
