// Stand-in for Google Play services Tasks (not served on Maven Central): only the members this SDK calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
