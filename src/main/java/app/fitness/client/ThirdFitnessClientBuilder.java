/*
 * Client builder for the zzag client, the type SessionApiMethod is bound to. When GoogleApiClient
 * connects, buildClient creates a zzag from the context, looper, client settings and both
 * connection listeners, with null as the final argument. Its extra constructor takes a
 * BuilderMarkerTwo rather than a BuilderMarker.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzag;

public final class ThirdFitnessClientBuilder extends Api.AbstractClientBuilder {
    public ThirdFitnessClientBuilder() {}

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        return new zzag(context, looper, clientSettings, callbacks, listener, null);
    }

    // The marker argument is ignored.
    public ThirdFitnessClientBuilder(BuilderMarkerTwo marker) {
        this();
    }
}
