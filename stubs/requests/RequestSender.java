// Stand-in for the remote config/request SDK's sender (its server is not reachable here and no run may call an
// outside host): send() makes no request and tells the callback at once that no remote data came.
package requests;

import android.content.Context;

import requestoptions.RequestBuilder;

public class RequestSender {
    public static void send(Context context, RequestBuilder request) {
        if (request.getCallback() != null) {
            request.getCallback().onResult(request.getCode(), null);
        }
    }
}
