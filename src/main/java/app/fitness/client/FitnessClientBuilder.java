/*
 * Client builder that GoogleApiClient calls to create a zzab client when connecting. buildClient
 * forwards the context, looper, client settings and both connection listeners to the zzab
 * constructor, with null as its last argument. A new client is constructed on each call.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzab;

public final class FitnessClientBuilder extends Api.AbstractClientBuilder {
    public FitnessClientBuilder() {}

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        return new zzab(context, looper, clientSettings, callbacks, listener, null);
    }

    // The marker argument is ignored.
    public FitnessClientBuilder(BuilderMarker marker) {
        this();
    }
}
