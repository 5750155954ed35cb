/*
 * Builds a zzag client from the context, looper, settings and connection callbacks passed in
 * through the Api client-builder contract.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzag;

public final class SessionClientBuilder extends Api.AbstractClientBuilder {
    public SessionClientBuilder() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // The options object is ignored and the last argument is always null. The zzag client
        // built here is the type the data and session operations cast their client to.
        return new zzag(context, looper, settings, callbacks, listener, null);
    }

    // Access constructor; the token is not used.
    public SessionClientBuilder(SessionBuilderToken token) {
        this();
    }
}
