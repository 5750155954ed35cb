/*
 * Creates the zzv client for an API. buildClient passes the context, looper, client settings and
 * both connection listeners straight to zzv, with null as the last argument.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzv;

public final class HistoryClientBuilderCopy extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // apiOptions is not forwarded, so any options set on the API do not reach the zzv client.
        return new zzv(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener, null);
    }
}
