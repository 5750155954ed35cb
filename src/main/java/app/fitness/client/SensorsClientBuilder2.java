/*
 * Creates the zzay client for an API. buildClient forwards the context, looper, client settings
 * and both connection callbacks to zzay, with null as the last argument.
 */
package app.fitness.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.fitness.zzay;

public final class SensorsClientBuilder2 extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions,
                                        GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener
                                                onConnectionFailedListener) {
        // apiOptions is not forwarded, so any options set on the API do not reach the zzay client.
        return new zzay(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener, null);
    }
}
