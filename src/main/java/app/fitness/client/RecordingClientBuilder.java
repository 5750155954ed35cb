/*
 * Builds a zzp client from the context, looper, settings and connection callbacks passed in
 * through the Api client-builder contract.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzp;

public final class RecordingClientBuilder extends Api.AbstractClientBuilder {
    public RecordingClientBuilder() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // The options object is ignored and the last argument is always null, so built clients
        // differ only in what the caller passes in.
        return new zzp(context, looper, settings, callbacks, listener, null);
    }

    // Access constructor; the token is not used.
    public RecordingClientBuilder(BuilderTokenP1 token) {
        this();
    }
}
