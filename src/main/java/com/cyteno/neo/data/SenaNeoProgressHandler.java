package com.cyteno.neo.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyteno.neo.ui.InterfaceForActivity;

/*
    ProgressHandler Class

    프로그래스바에 대한 핸들러 정의
 */

public class SenaNeoProgressHandler extends Handler {

    // Handler 구분 값을 정의
    public static final int HANDLER_SHOW_PROGRESS_BAR               = 1001;
    public static final int HANDLER_SHOW_PROGRESS_BAR_ENABLED       = 1002;
    public static final int HANDLER_HIDE_PROGRESS_BAR               = 1003;
    public static final int HANDLER_SHOW_PROGRESS_BAR_ON_CONNECT    = 1004;
    public static final int HANDLER_HIDE_PROGRESS_BAR_ON_CONNECT    = 1005;
    public static final int HANDLER_SHOW_PROGRESS_BAR_NOT_HIDE      = 1006;

    /**
     * While true, every message except the two ON_CONNECT codes is dropped. A connect progress bar
     * therefore stays until HANDLER_HIDE_PROGRESS_BAR_ON_CONNECT arrives.
     */
    private boolean isConnecting= false;

    public static SenaNeoProgressHandler senaNeoHandler;

    public SenaNeoProgressHandler() {
    }

    /**
     * Lazily creates one shared handler. The no-argument Handler constructor binds to the looper
     * of the calling thread, so the first call must come from a thread that has a looper.
     */
    public static SenaNeoProgressHandler getSenaNeoHandler() {

        if (senaNeoHandler == null) {
            senaNeoHandler = new SenaNeoProgressHandler();
        }

        return senaNeoHandler;
    }

    // 핸들러 메시지(Integer) 생성 및 전달
    public void triggerHandler(final int what, int arg) {

        // Keeps only the newest pending message of each code. Delayed runnables from the
        // three-argument overload are not messages and are not removed here.
        if (hasMessages(what)) {
            removeMessages(what);
        }

        Message message = null;
        message = obtainMessage();
        message.what = what;
        message.obj = arg;
        sendMessage(message);
    }

    // 핸들러 메시지(String) 생성 및 전달
    public void triggerHandler(final int what, final String string) {

        if (hasMessages(what)) {
            removeMessages(what);
        }

        Message message = null;
        message = obtainMessage();
        message.what = what;

        // With a null string, obj stays null and showProgressBar receives null.
        if (string != null) {
            message.obj = string;
        }

        sendMessage(message);
    }

    // 핸들러 메시지(String) 생성 및 delay 이후 메시지 전달
    public void triggerHandler(final int what, final String string, int delayMillis) {
        // The delay is a posted Runnable, not a delayed message. Only
        // removeCallbacksAndMessages(null) cancels it.
        if (delayMillis > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerHandler(what, string);
                }
            }, delayMillis);
        } else {
            triggerHandler(what, string);
        }
    }

    // 핸들러 이벤트에 대한 동작을 정의
    @Override
    public void handleMessage(Message msg) {

        SenaNeoData data;
        InterfaceForActivity context;

        // Any exception thrown while handling, such as a failed cast of data.context, is
        // logged.
        try {
            data = SenaNeoData.getData();

            switch (msg.what) {

                // 프로그래스 바가 나타나면서, timeout 35초 후 자동으로 핸들러 동작하여 프로그래스 바가 사라지도록 설정
                case HANDLER_SHOW_PROGRESS_BAR:

                    // Ignored while a connect progress bar is showing.
                    if (isConnecting == true) {
                        return;
                    }

                    context = (InterfaceForActivity)data.context;

                    if (context != null) {
                        // Clears every pending message and runnable, including an earlier hide
                        // timeout, so only the newly armed timeout remains. A hide message still
                        // queued was sent after this show (messages run in order) and is kept.
                        boolean hideQueued = hasMessages(HANDLER_HIDE_PROGRESS_BAR);
                        removeCallbacksAndMessages(null);
                        context.showProgressBar(2, (String) msg.obj);
                        triggerHandler(HANDLER_HIDE_PROGRESS_BAR, null, hideQueued ? 0 : 35000); // timeout 35초 HANDLER_HIDE_PROGRESS_BAR로 메시지 전송
                    }
                    break;

                case HANDLER_SHOW_PROGRESS_BAR_NOT_HIDE:
                    if (isConnecting == true) {
                        return;
                    }

                    context = (InterfaceForActivity)data.context;

                    if (context != null) {
                        // Pending timeouts are cleared and none is armed, so this bar stays until
                        // an explicit hide.
                        removeCallbacksAndMessages(null);
                        context.showProgressBar(2, (String) msg.obj);
                    }
                    break;

                case HANDLER_SHOW_PROGRESS_BAR_ENABLED:

                    if (isConnecting == true) {
                        return;
                    }

                    context = (InterfaceForActivity)data.context;

                    if (context != null) {
                        // Nothing is cleared here, so a running hide timeout can still remove this
                        // bar.
                        context.showProgressBar(1, (String) msg.obj);
                    }
                    break;

                case HANDLER_HIDE_PROGRESS_BAR:

                    if (isConnecting == true) {
                        return;
                    }

                    context = (InterfaceForActivity)data.context;

                    if (context != null) {
                        context.hideProgressBar();
                    }
                    break;

                // 디바이스와 연결 직후, Progress Bar가 나타나도록 설정
                case HANDLER_SHOW_PROGRESS_BAR_ON_CONNECT:
                    // Set before the context check, so later show and hide messages are ignored
                    // even when no context is present.
                    isConnecting = true;

                    context = (InterfaceForActivity)data.context;

                    if (context != null) {
                        // Cancels any pending hide timeout so it cannot remove the connect bar.
                        removeCallbacksAndMessages(null);
                        context.showProgressBar(2, (String) msg.obj);
                    }
                    break;

                // 연결 처리 상태를 해제하고, Progress Bar가 사라지도록 설정
                case HANDLER_HIDE_PROGRESS_BAR_ON_CONNECT:
                    // Only this code clears the connecting state.
                    isConnecting = false;

                    context = (InterfaceForActivity)data.context;

                    if (context != null) {
                        context.hideProgressBar();
                    }
                    break;
            }
        }
        catch (Exception exception) {
            Log.e("SenaNeoProgressHandler", "handleMessage failed for what=" + msg.what, exception);
        }
    }
}
