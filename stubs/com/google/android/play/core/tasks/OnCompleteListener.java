// Stand-in for Google Play Core (not served on Maven Central): only the members this SDK calls.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
