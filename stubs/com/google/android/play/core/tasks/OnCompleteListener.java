// Stand-in for play-core's OnCompleteListener (used by the in-app review stand-in).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
