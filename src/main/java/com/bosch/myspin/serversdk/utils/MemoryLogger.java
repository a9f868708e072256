/*
 * Logs Java heap and native heap figures once a second on a named timer thread, from construction
 * until destroy is called. Each tick fills a fresh MemoryInfo and writes one debug line.
 */
package com.bosch.myspin.serversdk.utils;

import android.os.Debug;

import java.util.Timer;
import java.util.TimerTask;

public class MemoryLogger {
    private Timer timer;
    private TimerTask task;

    public MemoryLogger() {
        timer = new Timer("MemoryLogTimer");
        task = new TimerTask() {
            @Override
            public void run() {
                MemoryLogger.MemoryInfo info = new MemoryLogger.MemoryInfo();
                Runtime runtime = Runtime.getRuntime();
                info.maxHeap = runtime.maxMemory();
                info.heapSize = runtime.totalMemory();
                // Allocated heap is the total heap minus its free part.
                info.heapAlloc = runtime.totalMemory() - runtime.freeMemory();
                info.nativeHeap = Debug.getNativeHeapSize();
                info.nativeAlloc = Debug.getNativeHeapAllocatedSize();
                // Totals add Java and native figures; for example, a 20 MB heap plus 8 MB of
                // native heap gives 28 MB.
                info.totalHeap = info.heapSize + info.nativeHeap;
                info.totalAlloc = info.heapAlloc + info.nativeAlloc;
                String memory = "MemInfo(Heap: " + info.heapSize + ", Alloc: " + info.heapAlloc
                        + ",NativeHeap: " + info.nativeHeap + ",NativeAlloc: " + info.nativeAlloc
                        + ", TotalHeap: " + info.totalHeap + ", TotalAlloc: " + info.totalAlloc
                        + ", MaxHeap: " + info.maxHeap + ")";
                Logger.logDebug(Logger.LogComponent.ScreenCapturing, "MemoryLogger/" + memory);
            }
        };
        // A delay of 0 runs the first sample at once, and each later one follows 1000 ms after the
        // previous.
        timer.schedule(task, 0, 1000);
    }

    public void destroy() {
        task.cancel();
        // Cancelling the timer ends its thread, and the timer cannot schedule again, so a new
        // MemoryLogger is needed to restart logging.
        timer.cancel();
    }

    private class MemoryInfo {
        long maxHeap, heapSize, heapAlloc, nativeHeap, nativeAlloc, totalHeap, totalAlloc;

        MemoryInfo() {
            maxHeap = -1;
            heapSize = -1;
            heapAlloc = -1;
            nativeHeap = -1;
            nativeAlloc = -1;
            totalHeap = -1;
            totalAlloc = -1;
        }
    }
}
