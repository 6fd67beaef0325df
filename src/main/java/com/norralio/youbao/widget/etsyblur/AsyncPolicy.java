/*
 * A blur caller asks it whether to go async for a pixel count, then reports each run's timing.
 */
package com.norralio.youbao.widget.etsyblur;

/**
 * 决定模糊处理是否放到后台线程做，并收集每次处理的耗时样本。
 */
public interface AsyncPolicy {
    boolean shouldAsync(boolean foreground, long imagePixels);

    void putSampleData(boolean didAsync, long imagePixels, long time);
}
