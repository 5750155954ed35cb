/*
 * Answers questions about a DataType that arrives as a plain Object, through the zzh interface. It
 * returns the type's name and field count, and for the field at an index its name, format and
 * whether it is optional. It also checks whether zzm.zzc gives a non-null result for a field name.
 */
package app.fitness.datatypes;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.zzm;
import com.google.android.gms.internal.fitness.zzh;

/**
 * Accessor for the fields associated with a data type.
 */
public final class DataTypeFieldAccessor implements zzh {

  public static final DataTypeFieldAccessor INSTANCE = new DataTypeFieldAccessor();

  @Override
  public final int zzc(Object dataType) {
    return ((DataType) dataType).getFields().size();
  }

  @Override
  public final int zzd(Object dataType, int i) {
    return getField((DataType) dataType, i).getFormat();
  }

  @Override
  public final String zzd(Object dataType) {
    return ((DataType) dataType).getName();
  }

  @Override
  public final boolean zzb(String fieldName) {
    // True whenever zzm.zzc returns anything non-null for the name, and false when it returns
    // null.
    return zzm.zzc(fieldName) != null;
  }

  @Override
  public final boolean zze(Object dataType, int i) {
    // Boolean.TRUE.equals is true only for a TRUE value, so a null result counts as not optional.
    return Boolean.TRUE.equals(getField((DataType) dataType, i).isOptional());
  }

  @Override
  public final String zzf(Object dataType, int i) {
    return getField((DataType) dataType, i).getName();
  }

  /**
   * The index follows the order of getFields. An index outside 0 to size minus 1 makes List.get
   * throw.
   */
  public static Field getField(DataType dataType, int i) {
    return dataType.getFields().get(i);
  }
}
