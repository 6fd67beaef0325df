// Stand-in for the Huawei HMF task listener (com.huawei.hmf.tasks): not served; see Task.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
