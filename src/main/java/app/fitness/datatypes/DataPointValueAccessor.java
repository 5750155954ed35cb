/*
 * Reads values from a DataPoint that arrives as a plain Object, through the zzg interface. It
 * returns the data type and its name, the int or float value of the field at an index, whether
 * that field is set, and the time between start and end. Field metadata for the type comes from
 * the shared DataTypeFieldAccessor instance.
 */
package app.fitness.datatypes;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.internal.fitness.zzg;
import com.google.android.gms.internal.fitness.zzh;

import java.util.concurrent.TimeUnit;

/**
 * Accessor for a data point value.
 */
public final class DataPointValueAccessor implements zzg {

  /**
   * Holds no state, so a single shared instance serves every caller.
   */
  public static final DataPointValueAccessor INSTANCE = new DataPointValueAccessor();

  @Override
  public final String zzb(Object dataPoint) {
    return ((DataPoint) dataPoint).getDataType().getName();
  }

  @Override
  public final zzh<DataType> zzb() {
    return DataTypeFieldAccessor.INSTANCE;
  }

  @Override
  public final Object zza(Object dataPoint) {
    return ((DataPoint) dataPoint).getDataType();
  }

  @Override
  public final int zzb(Object dataPoint, int i) {
    // Each method casts its argument to DataPoint, so passing any other object throws
    // ClassCastException.
    return ((DataPoint) dataPoint).zzb(i).asInt();
  }

  @Override
  public final boolean zzc(Object dataPoint, int i) {
    return ((DataPoint) dataPoint).zzb(i).isSet();
  }

  @Override
  public final double zza(Object dataPoint, int i) {
    return ((DataPoint) dataPoint).zzb(i).asFloat();
  }

  @Override
  public final long zza(Object dataPoint, TimeUnit unit) {
    DataPoint point = (DataPoint) dataPoint;
    // Gives the duration in the unit requested. For example, a start of 1000 ms and an end of 4000
    // ms in MILLISECONDS gives 3000.
    return point.getEndTime(unit) - point.getStartTime(unit);
  }
}
