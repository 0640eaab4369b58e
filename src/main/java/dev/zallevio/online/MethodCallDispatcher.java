/*
 * Forwards each incoming method channel call, with its result, to one of three static MainActivity
 * handlers. The handler is picked by the id fixed at construction, and the activity given here is
 * passed along with every call.
 */
package dev.zallevio.online;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Routes a method channel call to one of the MainActivity handlers, chosen by handler id.
 */
public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {

    public final int handlerId;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity mainActivity, int handlerId) {
        this.handlerId = handlerId;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Id 0 goes to voice, 1 to device, and any other value, negatives included, falls to
        // payment.
        switch (this.handlerId) {
            case 0:
                MainActivity.handleVoiceCall(this.activity, methodCall, result);
                return;
            case 1:
                MainActivity.handleDeviceCall(this.activity, methodCall, result);
                return;
            default:
                MainActivity.handlePaymentCall(this.activity, methodCall, result);
                return;
        }
    }
}
