/*
 * Re-posts a payload to AppBus; when it runs on the main thread, that post takes the
 * direct-delivery branch.
 */
package com.prisario.videoeditor.Event;

class PostEventRunnable implements Runnable {

    private Object payload;

    public PostEventRunnable(Object payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        AppBus.getInstance().post(payload);
    }
}
