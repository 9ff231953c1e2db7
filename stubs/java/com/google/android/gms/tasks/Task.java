// Stand-in for Play services' Task (play-services-tasks is not served here): the result of an
// asynchronous call, which tells its listeners when it is complete.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

	public abstract boolean isSuccessful();

	public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
