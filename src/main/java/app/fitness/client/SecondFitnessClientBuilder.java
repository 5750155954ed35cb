/*
 * Client builder with the same body as FitnessClientBuilder. When GoogleApiClient connects,
 * buildClient creates a zzab from the context, looper, client settings and both connection
 * listeners, with null as the final argument. Its extra constructor takes a BuilderMarker, as
 * FitnessClientBuilder's does.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzab;

public final class SecondFitnessClientBuilder extends Api.AbstractClientBuilder {
    public SecondFitnessClientBuilder() {}

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        return new zzab(context, looper, clientSettings, callbacks, listener, null);
    }

    // The marker argument is ignored.
    public SecondFitnessClientBuilder(BuilderMarker marker) {
        this();
    }
}
