/*
 * Implements SensorEventDispatcher by passing each published DataPoint to a zzt sink that is fixed
 * at construction. A list is published one point at a time, in list order, through the
 * single-point method.
 */
package app.fitness.dispatch;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.zzt;
import com.google.android.gms.fitness.service.SensorEventDispatcher;

import java.util.List;

public final class DataPointPublisher implements SensorEventDispatcher {

  public final zzt sink;

  public DataPointPublisher(zzt sink) {
    // A null sink is rejected here, when the object is built, rather than on the first publish.
    this.sink = Preconditions.checkNotNull(sink);
  }

  @Override
  public final void publish(DataPoint dataPoint) throws RemoteException {
    // zzg runs on every point before it goes to the sink.
    dataPoint.zzg();
    sink.zzc(dataPoint);

  }

  @Override
  public final void publish(List<DataPoint> list) throws RemoteException {
    for (DataPoint dataPoint : list) {
      // A RemoteException on one point ends the loop, so the points after it in the list are not
      // sent.
      publish(dataPoint);
    }

  }
}
