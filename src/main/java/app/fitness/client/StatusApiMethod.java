/*
 * Sensors-API method whose result type is Status. Each subclass must define adjustStatus, which
 * maps one Status to another.
 */
package app.fitness.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public abstract class StatusApiMethod extends AbstractSensorsMethod<Status> {
    public StatusApiMethod(GoogleApiClient client) {
        super(client);
    }

    public abstract Status adjustStatus(Status status);
}
