/*
 * Fetches a token through the older FirebaseInstanceId API entirely by reflection, so no
 * compile-time dependency on that class is needed. It calls getInstance().getInstanceId() to
 * obtain a Task, attaches an OnCompleteListener through a reflectively found
 * addOnCompleteListener(Executor, OnCompleteListener), and reads getToken from the
 * InstanceIdResult. Any exception during setup, such as a missing class, is reported as a failed
 * TokenResult on the caller's executor.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.cynovio.android.util.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

class ReflectionTokenFetcher implements TokenFetcher {

    static final String INSTANCE_ID_CLASS = "com.google.firebase.iid.FirebaseInstanceId";
    static final String INSTANCE_ID_RESULT_CLASS = "com.google.firebase.iid.InstanceIdResult";

    @Override
    public void fetchToken(@NonNull final Executor executor, @NonNull final TokenCallback callback) {
        try {
            // Class.forName throws ClassNotFoundException when the library is absent, which lands
            // in the catch below.
            Class<?> instanceIdClass = Class.forName(INSTANCE_ID_CLASS);
            Method getInstance = instanceIdClass.getMethod("getInstance");
            Object instanceId = getInstance.invoke(null);
            Method getInstanceId = instanceIdClass.getMethod("getInstanceId");
            Object task = getInstanceId.invoke(instanceId);

            Class<?> parameterTypeClass = Task.class;
            String methodName = "addOnCompleteListener";
            Class[] parameterTypes = new Class[]{Executor.class, OnCompleteListener.class};
            // The listener is attached through the overload that takes an Executor, so completion
            // runs on the executor the caller supplied.
            Method method = ReflectionUtils.getMethod(parameterTypeClass, methodName, parameterTypes);

            OnCompleteListener listener = new OnCompleteListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onComplete( @NonNull Task task) {
                    String token = null;

                    // A failed task leaves token null, and the failure reaches the callback
                    // through task.getException() below.
                    if (task.isSuccessful()) {
                        Object result = task.getResult();

                        if (result != null) {
                            try {
                                Class<?> instanceIdResultClass = Class.forName(INSTANCE_ID_RESULT_CLASS);
                                Method getToken = instanceIdResultClass.getMethod("getToken");
                                token = (String) getToken.invoke(result);
                            } catch (Exception e) {
                                callback.onResult(new TokenResult(null, e));
                            }
                        }
                    }

                    // The result counts as successful only when a token was read and the task
                    // reported no exception.
                    callback.onResult(new TokenResult(token, task.getException()));
                }
            };

            ReflectionUtils.invoke(task, method, executor, listener);
        } catch (final Exception exception) {
            // The setup failure is posted to the executor rather than reported directly, so the
            // callback runs on the same executor as on the success path.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new TokenResult(null, exception));
                }
            });
        }
    }
}
