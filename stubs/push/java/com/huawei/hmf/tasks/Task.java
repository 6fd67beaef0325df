// Stand-in for the Huawei HMF task (com.huawei.hmf.tasks), the result type of the stand-in HmsMessaging:
// not served. This task is already complete when it is handed out, so a listener added to it is called at
// once.
package com.huawei.hmf.tasks;

public final class Task<T> {

    private final Exception exception;

    private Task(Exception exception) {
        this.exception = exception;
    }

    public static <T> Task<T> succeeded() {
        return new Task<>(null);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
