/*
 * Turns one workout's recorded track into the numbers a sport detail screen shows: pace splits,
 * heart-rate zones, altitude gain and loss, cadence and stride. The caller sets a SportRecord and
 * then passes the point list to loadPoints. loadPoints clears earlier results with reset, and
 * analyze sorts the points into per-metric lists in classifyPoints. Each compute method then runs
 * only on a non-empty list. All results are kept in public fields on this instance, which
 * getInstance may share. Several results come from the record's own totals rather than from the
 * points.
 */
package app.sport.detail;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import app.util.UnitUtils;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.sport.item.SportType;
import app.sport.geo.ProjectedPoint;
import app.sport.geo.GeoUtils;
import app.sport.geo.GpsPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrackStats {
    /**
     * Must be set before loadPoints. analyze and every compute method read its sport type, end
     * time, step, distance and heart-rate totals.
     */
    public SportRecord record;

    /**
     * Despite the name, computePaceStats sets this to the metres left over after the last whole
     * kilometre. The running sum in classifyPoints and computePaceStats is a local variable of the
     * same name and never reaches this field.
     */
    public float totalDistance;
    public float totalMiles;

    /**
     * Filled by classifyPoints from the same source points. Each list keeps only the points that
     * pass that metric's filter, so the lists differ in length and are not index-aligned.
     */
    public List<SportSegment> pacePoints;
    public List<SportSegment> heartRateSamples;
    public List<SportSegment> altitudePoints;
    public List<SportSegment> cadencePoints;
    public List<SportSegment> strideSamples;

    /**
     * Each entry is the time taken for one whole unit: 1 km, 1 mile, 5 km or 5 miles. A last entry
     * may be added for the leftover partial unit. Times are in the points' timestamp units.
     */
    public List<Long> kmSplits;
    public List<Long> mileSplits;
    public List<Long> km5Splits;
    public List<Long> mile5Splits;

    public int avgHeartRate;
    public float maxPace;
    public float minPace;
    /**
     * These 40 defaults apply only to a newly constructed object. reset sets both values to 0
     * before every analysis.
     */
    public int minHeartRate = 40;
    public int maxHeartRate = 40;
    public int heartRateSum = 0;

    /**
     * Time spent in each heart-rate band, summed from sample intervals by computeHeartRateStats.
     * Zone 5 is the highest band and zone 0 holds everything at or below half of the age-based
     * maximum.
     */
    public int hrZone5Time;
    public int hrZone4Time;
    public int hrZone3Time;
    public int hrZone2Time;
    public int hrZone1Time;
    public int hrZone0Time;
    public List<SportSegment> trackPoints;
    public float maxAltitude;
    public float minAltitude;
    public int ascendTime;
    public int flatTime;
    public int descendTime;
    public float totalAscent;
    public float totalDescent;
    public List<Integer> cadenceValues;
    public int maxCadence;
    public int minCadence;
    public int avgStride;
    public List<Integer> strideValues;
    public int maxStride;
    public int minStride;
    public boolean bike;
    public static TrackStats instance = null;

    /**
     * Returns the instance held in the static field when one is stored there. Otherwise it builds
     * a fresh object, which this method does not store.
     */
    public static TrackStats getInstance() {
        return instance != null ? instance : new TrackStats();
    }
    
    public void setRecord(SportRecord record) {
        this.record = record;
    }

    /**
     * Reset must run before analyze because analyze replaces the lists, but the compute methods
     * add to counters and min/max fields that only reset zeroes.
     */
    public void loadPoints(List<SportSegment> points) {
        this.trackPoints = points;
        reset();
        analyze();
    }

    /**
     * Projects the coordinate through GpsPoint.toProjectedPoint only when the flag is true.
     * Otherwise it returns the same LatLng unchanged.
     */
    public LatLng convertLatLng(LatLng temp, boolean toGoogleMap) {
        GpsPoint gp = new GpsPoint(temp.latitude, temp.longitude);
        if (toGoogleMap) {
            ProjectedPoint pp = gp.toProjectedPoint();
            return new LatLng(pp.getLatitude(), pp.getLongitude());
        }
        return temp;
    }

    public List<Long> getKmSplits() {
        return this.kmSplits;
    }

    public List<Long> getMileSplits() {
        return this.mileSplits;
    }

    /**
     * Order matters here. The lists are created first, classifyPoints fills them, and each compute
     * step runs only when its list holds data, because those steps read element 0 or the previous
     * element without their own checks.
     */
    public final void analyze() {

        this.bike = record.getSportType() == SportType.BIKE.value();
        this.pacePoints = new ArrayList<>();
        this.heartRateSamples = new ArrayList<>();
        this.altitudePoints = new ArrayList<>();
        this.cadencePoints = new ArrayList<>();
        this.strideSamples = new ArrayList<>();
        this.mapPoints = new ArrayList<>();
        this.kmSplits = new ArrayList<>();
        this.mileSplits = new ArrayList<>();
        this.km5Splits = new ArrayList<>();
        this.mile5Splits = new ArrayList<>();
        //过滤后的list
        this.cadenceValues = new ArrayList<>();
        this.strideValues = new ArrayList<>();
        classifyPoints(trackPoints);
        if (pacePoints.size() > 0) {
            computePaceStats();
        }
        if (heartRateSamples.size() > 0) {
            computeHeartRateStats();
        }
        if (altitudePoints.size() > 0) {
            computeAltitudeStats();
        }
        // Cadence needs at least two points because the last point reuses the interval to the
        // point before it.
        if (cadencePoints.size() > 1) {
            computeCadenceStats();
        }
        if (strideSamples.size() > 0) {
            computeStrideStats();
        }

    }

    /**
     * coordsChecked and outsideChina are not cleared by reset. The projection choice made from the
     * first valid coordinate ever seen therefore stays for every later track analyzed on this
     * instance.
     */
    public boolean coordsChecked;
    public boolean outsideChina;
    public List<LatLng> mapPoints;

    /**
     * The first loop only logs per-point diagnostics and sums distance into a local. The second
     * loop does the real sorting into per-metric lists and map coordinates. The returned list is
     * created empty and nothing is added to it here.
     */
    public final List<SportSegment> classifyPoints(List<SportSegment> points) {
        float totalDistance = 0f;
        long timeSpan = 0;
        // The loop stops one before the end so that points.get(i + 1) is always valid for the time
        // span. As a result the last point is never logged here.
        for (int i=0;i<points.size()-1;i++){
            Log.d("fitband_gps_data_origin",points.get(i).toString());
            totalDistance += points.get(i).getDeltaDistance();
            // The span between consecutive point timestamps. The cadence log treats it as seconds.
            timeSpan = i==points.size()-1?0:points.get(i + 1).getDeltaTimestamp() - points.get(i).getDeltaTimestamp();
            if (record.getSportType() == SportType.BIKE.value() || record.getSportType() == SportType.HIKE.value()) {//将速度转成配速
                // For bike and hike, the stored pace field is turned into a per-hour figure by
                // dividing 3,600,000 by it. A field of 20000 gives 180.
                float speed = 3600 * 1000f / points.get(i).getDeltaPace();
                if (speed == 0){
                          Log.d("fitband_gps_data_pace", "pace\t速度为0，配速无穷大" +
                          "\t" +
                          "distnace="+points.get(i).getDeltaDistance()+
                          "\ttimestamp="+points.get(i).getDeltaTimestamp());
                 }else{
                      Log.d("fitband_gps_data_pace", "pace\t" + speed + " 单位每千米多少秒"+"\t米每小时="+speed+
                      "\tdistnace="+points.get(i).getDeltaDistance()+
                      "\ttimestamp="+points.get(i).getDeltaTimestamp());
                 }
            } else {
                Log.d("fitband_gps_data_pace", "pace\t" + points.get(i).getDeltaPace()/60f + " 分钟每千米"+"\t秒每千米="+points.get(i).getDeltaPace()+
                       "\tdistnace="+points.get(i).getDeltaDistance()+
                       "\ttimestamp="+points.get(i).getDeltaTimestamp());

            }

            // heart 原样是每分钟多少心跳 次/分钟
            Log.d("fitband_gps_data_heart", "heart\t" + points.get(i).getHeartRate() );
            //alti 原样是米单位
            Log.d("fitband_gps_data_alti", "alti\t" + points.get(i).getAltitude() + "单位米" );

            //deltastep 原样是步，即距离上次上传，多少步
            if (timeSpan != 0){
                Log.d("fitband_gps_data_caden", "caden\t" + 60*points.get(i).getDeltaStep()/timeSpan + "单位步每分钟"+
                        "\tstep="+points.get(i).getDeltaStep()+
                         "\ttimeSpan="+ timeSpan + "秒"+ "\t");
            }else if (points.get(i).getDeltaStep() <= 0) {
                Log.d("fitband_gps_data_caden", "caden\t" +
                        "时间间隔为0,步数为0，步频计算失败");
            }else{
                Log.d("fitband_gps_data_caden", "caden\t" +
                        "时间间隔为0，步数不为0，答案无穷大");
            }

            // These branches only log. Steps of zero or less with positive distance cannot give a
            // stride, so that case is just reported.
            if ( points.get(i).getDeltaStep() <= 0 ){
                if (points.get(i).getDeltaDistance() <= 0){
                    Log.d("fitband_gps_data_stride", "stride\t" + "步数0，距离0，步幅计算失败");
                }else{
                    Log.d("fitband_gps_data_stride", "stride\t" + "步数0，距离不为0，步幅无穷大");
                }
            }else if (points.get(i).getDeltaStep() > 0){
                Log.d("fitband_gps_data_stride", "stride\t" + 100*points.get(i).getDeltaDistance() /points.get(i).getDeltaStep() + "步幅为厘米每步"+
                     "\tdistance="+points.get(i).getDeltaDistance()+"米"+
                    "\t步数="+points.get(i).getDeltaStep()+"\t");
            }else{
                Log.d("fitband_gps_data_stride", "stride\t" + "步数0，距离不为0，步幅无穷大");
            }
        }

        Log.d("fitband_gps_data_pace", "累计的里程=\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01"+totalDistance);

        List<SportSegment> origin = new ArrayList<>();
        for (SportSegment point : points) {
            // For bike and hike a point counts for pace only if pace and distance are both
            // positive and 3,600,000 / pace lies strictly between 30 and 3600.
            if (record.getSportType() == SportType.BIKE.value() || record.getSportType() == SportType.HIKE.value()){
                if (point.getDeltaPace() > 0 && point.getDeltaDistance() > 0){
                    // Example: pace 20000 gives s = 20000 * 0.001 / 3600 ≈ 0.00556 and k = 180,
                    // which falls inside the 30 to 3600 window, so the point is kept.
                    float s = point.getDeltaPace()*0.001f/60f/60f;
                    float k = 1.0f/s;
                    if (k > 30 && k<3600){
                        this.pacePoints.add(point);
                    }
                }else{
                    Log.d("fitband_gps_data_pace", "pace\tbike or hike 排除"+"\tpace="+point.getDeltaPace()+
                            "\tdistance="+point.getDeltaDistance()+"");
                }
            }else if (point.getDeltaPace() > 30) {
                this.pacePoints.add(point);
            }else{
                Log.d("fitband_gps_data_pace", "pace\t<=30"+"\tpace="+point.getDeltaPace()+
                        "\tdistance="+point.getDeltaDistance()+"");
            }



            // Heart-rate samples are kept only within 55 to 200 inclusive. A reading of 0 or 201
            // is dropped.
            if (point.getHeartRate() >= 55 && point.getHeartRate() <= 200 ) {
                this.heartRateSamples.add(point);
            }
            // A point whose altitude, latitude and longitude are all zero is treated as empty and
            // skipped. So is any altitude at or below -100.
            if ((point.getAltitude() == 0 && point.getLatitude() == 0 && point.getLongitude() == 0) || point.getAltitude() <= -100) {
            } else {
                this.altitudePoints.add(point);
            }

            // Cadence accepts zero-step points so that idle intervals still count. Stride below
            // needs at least one step, since it divides by the step count.
            if (point.getDeltaStep() >= 0) {
                this.cadencePoints.add(point);
            }
            if (point.getDeltaStep() > 0) {
                this.strideSamples.add(point);
            }

            // Coordinates at exactly (0, 0) are treated as missing and left off the map.
            if (point.getLatitude() == 0 && point.getLongitude() == 0) {
            } else {
                // 只用第一个有效坐标判断一次
                if (!this.coordsChecked) {
                    if (!GeoUtils.isInChina(point.getLatitude(), point.getLongitude())) {
                        this.outsideChina = true;
                    }
                    this.coordsChecked = true;
                }
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                this.mapPoints.add(convertLatLng(latLng, this.outsideChina));
            }
        }

        for (SportSegment pointxx : heartRateSamples){
            Log.d("fitband_gps_heart_x", "aaa\t" + pointxx.getHeartRate() );
        }

        return origin;

    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }


    /**
     * Works out stride in centimetres per step for each stride sample. It also takes an average
     * from the record totals and the maximum and minimum of the per-point values. Bike records
     * produce no per-point strides.
     */
    public final void computeStrideStats() {


        int stepInterval = 0;// 获取步数
        float distanceInterval = 0.0f;// 获取步幅距离
        try {
            this.strideValues.clear();
            for (int i = 0; i < this.strideSamples.size(); i++) {
                SportSegment localSportPointItem1 = this.strideSamples.get(i);
                distanceInterval = localSportPointItem1.getDeltaDistance();
                stepInterval = localSportPointItem1.getDeltaStep();
                if (!this.bike) {
                    if (stepInterval == 0) {
                        this.strideValues.add(0);
                        Log.d("fitband_gps_data_stride", "过滤后的list的步幅=0");
                    }else{
                        // Metres are multiplied by 100 to give centimetres per step, and any value
                        // above 300 is capped at 300. Example: 12 m over 15 steps gives 80.
                        int k = (int) (100 * distanceInterval / stepInterval);
                        int stride = k;
                        //如果计算得出的步幅大于3米
                        if (stride > 300) {
                            stride = 300;
                        }
                        this.strideValues.add(stride);
                        Log.d("fitband_gps_data_stride", "过滤后的list的步幅=" + k +
                                "\tdistance="+distanceInterval+
                                "\tstep="+stepInterval);
                    }
                }
            }

            // The average comes from the whole-record totals, not from strideValues. A record with
            // 5000 m over 6250 steps gives 80.
            this.avgStride = (int) (100 * record.getTotalDistance() / record.getTotalSteps());
            Log.d("fitband_gps_data_strd","stride"+"\tdistance="+record.getTotalDistance()+"\tsteps="+record.getTotalSteps());
            if (!bike) {
                int k = 0;
                while (k < this.strideValues.size()) {
                    if (this.maxStride <= ((this.strideValues).get(k)))  {
                        this.maxStride = (this.strideValues).get(k);
                    }
                    // A minStride of 0 means not set yet. The first value always replaces it.
                    if (this.minStride == 0 || this.minStride >= (this.strideValues).get(k)) {
                        this.minStride = ((this.strideValues).get(k));
                    }
                    k++;
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    /**
     * Walks the filtered heart-rate samples in order. Each sample's value is credited for the time
     * until the next sample, and that time is added to the matching age-based zone. max, min and
     * sum are updated along the way.
     */
    public final void computeHeartRateStats() {

        // The minimum is seeded from the first sample. Otherwise the 0 left by reset could never
        // be beaten.
        this.minHeartRate = this.heartRateSamples.get(0).getHeartRate();
        for (int k = 0; k < this.heartRateSamples.size(); k++) {
            SportSegment localPoint = this.heartRateSamples.get(k);
            long startTimestamp = localPoint.getDeltaTimestamp();// 获取开始时间
            long endTimestamp;
            // The last sample has no successor, so its interval runs to the record's end time plus
            // one.
            if (k == this.heartRateSamples.size() - 1) {// 获取结束时间
                endTimestamp = record.getEndTime() + 1;
            } else {
                endTimestamp = this.heartRateSamples.get(k + 1).getDeltaTimestamp();
            }
            long deltaIntervalTime = endTimestamp - startTimestamp;
            int heartRate = localPoint.getHeartRate();
            this.heartRateSum += heartRate;

            if (heartRate >= this.maxHeartRate) {
                this.maxHeartRate = heartRate;
            }
            if (heartRate <= this.minHeartRate) {
                this.minHeartRate = heartRate;
            }

            // Age is the current calendar year minus the birth year, or 20 when no user is
            // available. Birthdays later in the year are not taken into account.
            int age = 20;
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null) {
                Calendar localCalendar1 = Calendar.getInstance();
                int k1 = localCalendar1.get(Calendar.YEAR);
                localCalendar1.setTimeInMillis(userInfo.getBirthday().getTime());
                age = k1 - localCalendar1.get(Calendar.YEAR);
            }

            // The bands are fractions of 220 minus age. At age 30 the maximum is 190, so the
            // thresholds are above 171, 152, 133, 114 and 95. A reading of 160 lands in zone 4.
            if (heartRate > 0.9F * (220 - age)) {
                this.hrZone5Time = (int) (this.hrZone5Time + deltaIntervalTime);
            } else if (heartRate > 0.8F * (220 - age)) {
                this.hrZone4Time = (int) (this.hrZone4Time + deltaIntervalTime);
            } else if (heartRate > 0.7F * (220 - age)) {
                this.hrZone3Time = (int) (this.hrZone3Time + deltaIntervalTime);
            } else if (heartRate > 0.6F * (220 - age)) {
                this.hrZone2Time = (int) (this.hrZone2Time + deltaIntervalTime);
            } else if (heartRate > 0.5F * (220 - age)) {
                this.hrZone1Time = (int) (this.hrZone1Time + deltaIntervalTime);
            } else {
                this.hrZone0Time = (int) (this.hrZone0Time + deltaIntervalTime);
            }
        }

        // The record's stored maximum wins when it is higher than any kept sample, for example
        // when that reading fell outside the 55 to 200 filter.
        if (record.getMaxHeartRate() > this.maxHeartRate) {
            this.maxHeartRate = record.getMaxHeartRate();
        }

        int k = Math.max(this.hrZone5Time, this.hrZone4Time);
        int m = Math.max(this.hrZone3Time, this.hrZone2Time);
        Math.max(Math.max(k, m), this.hrZone1Time);

        // The average is taken from the record, not from heartRateSum.
        this.avgHeartRate = record.getAvgHeartRate();
    }

    /**
     * Walks the pace points and cuts distance into whole-kilometre, mile, 5 km and 5-mile splits.
     * Along the way it tracks the highest and lowest pace values.
     */
    public final void computePaceStats() {
        // For bike and hike, max and min are seeded from the first point converted the same way as
        // inside the loop, so the comparisons use matching units.
        if (record.getSportType() == SportType.BIKE.value() || record.getSportType() == SportType.HIKE.value()){
            this.maxPace = 1000* 3600 / this.pacePoints.get(0).getDeltaPace();
            this.minPace = 1000* 3600 / this.pacePoints.get(0).getDeltaPace();
        }else{
            this.maxPace = this.pacePoints.get(0).getDeltaPace();
            this.minPace = this.pacePoints.get(0).getDeltaPace();
        }

        long kmTime = 0L;
        float kmDistance = 0.0f;
        long mileTime = 0L;
        float mileDistance = 0.0f;
        long km5Time = 0L;
        float km5Distance = 0.0f;
        long mile5Time = 0L;
        float mile5Distance = 0.0f;
        float deltaPace = 0f;
        float totalDistance = 0;
        float deltaIntervalDistance = 0.0f;
        for (int k = 0; k < this.pacePoints.size(); k++) {
            SportSegment localPoint = this.pacePoints.get(k);
            deltaIntervalDistance = localPoint.getDeltaDistance();// 获取两个点的相对距离
            long startTimestamp = localPoint.getDeltaTimestamp();// 获取开始时间
            long endTimestamp;
            if (k == this.pacePoints.size() - 1) {// 获取结束时间
                endTimestamp = record.getEndTime() + 1;
            } else {
                endTimestamp = this.pacePoints.get(k + 1).getDeltaTimestamp();
            }
            // Each point is credited for the time until the next pace point. The last one runs to
            // the record's end time plus one.
            long deltaIntervalTime = endTimestamp - startTimestamp;// 获取两个点相对时间差
            totalDistance = totalDistance +deltaIntervalDistance;


            if (record.getSportType() == SportType.BIKE.value() || record.getSportType() == SportType.HIKE.value()) {//将速度转成配速

                deltaPace = 1000* 3600 / localPoint.getDeltaPace();
                Log.d("fitband_gps_data_pace", "new pace "+deltaPace);
            } else {
                deltaPace = localPoint.getDeltaPace();
                Log.d("fitband_gps_data_pace", "new pace "+deltaPace);
            }

            // All four accumulators take the same distance and time. Each one is cut at its own
            // unit length below.
            kmDistance = kmDistance + deltaIntervalDistance;// 每公里路程累加
            mileDistance += deltaIntervalDistance;// 每英里路程累加
            kmTime = kmTime + deltaIntervalTime;// 每公里路程累加用时
            km5Distance = km5Distance + deltaIntervalDistance;// 每五公里路程累加
            mile5Distance += deltaIntervalDistance;// 每五英里路程累加
            mileTime += deltaIntervalTime;// 每英里路程累加用时
            km5Time += deltaIntervalTime;// 每五公里路程累加用时
            mile5Time = mile5Time + deltaIntervalTime;// 每五英里路程累加用时
            Log.d("fitband_gps_data_pace","当下"+"\t"+totalDistance);

            // When a kilometre boundary is crossed, the distance past the boundary gets a share of
            // this segment's time in proportion to it. The rest closes the split. Example: 900 m
            // and 300 s so far, then a 200 m segment taking 60 s. The total is now 1100, so 100 m
            // remains and carries 30 s. num = ceil(100 / 1000) = 1, which adds one split of 330 s.
            if (kmDistance > 1000.0f) {// 每公里分段
                kmDistance = kmDistance - 1000 * (int) (kmDistance / 1000.0f);
                float kmDelTime = (kmDistance / deltaIntervalDistance) * deltaIntervalTime;
                // num counts the boundaries that this one segment covered. If it spans several
                // kilometres, the closed time is split evenly across them.
                int num = (int) Math.ceil((deltaIntervalDistance - kmDistance) / 1000.0);
                Log.d("fitband_gps_data_pace","1km累计"+"\t"+totalDistance);

                for (int j = 0; j < num; j++) {
                    this.kmSplits.add((long) ((kmTime * 1.0f - kmDelTime) / num));
                }
                Log.d("fitband_gps_data_pace","1km累计"+"\t"+totalDistance);
                Log.d("fitband_gps_perm","per m\t" + (long) (kmTime * 1.0f - kmDelTime));

                // The time for the leftover distance becomes the start of the next kilometre.
                kmTime = (long) kmDelTime;
            }

            // The same proportional cut as for kilometres, at 5000 m.
            if (km5Distance > 5000.0f) {// 每五公里分段
                km5Distance = km5Distance - 5000 * (int) (km5Distance / 5000.0f);
                float kmDelTime = (km5Distance / deltaIntervalDistance) * deltaIntervalTime;
                int num = (int) Math.ceil((deltaIntervalDistance - km5Distance) / 5000.0);
                for (int j = 0; j < num; j++) {
                    this.km5Splits.add((long) ((km5Time * 1.0f - kmDelTime) / num));
                }
                Log.d("fitband_gps_data_pace","5km累计"+"\t"+totalDistance);
                Log.d("fitband_gps_per5m","per 5m\t" + (long) (kmTime * 1.0f - kmDelTime));
                km5Time = (long) kmDelTime;
            }

            // A mile is taken as 1609 m here, using the same remainder and carry-over logic.
            if (mileDistance > 1609.0f) {
                mileDistance = mileDistance - 1609.0f * (int) (mileDistance / 1609.0f);
                float oneMileTimeSpan = (mileDistance / deltaIntervalDistance) * deltaIntervalTime;
                int n = (int) Math.ceil((deltaIntervalDistance - mileDistance) / 1609.0);
                for (int j = 0; j < n; j++) {
                    this.mileSplits.add((long) ((mileTime * 1.0f - oneMileTimeSpan) / n));
                }
                mileTime = (long) oneMileTimeSpan;
                Log.d("fitband_gps_data_pace","1mile 累计"+"\t"+totalDistance);
                Log.d("fitband_gps_peri","per i\t" + (long) (mileTime * 1.0f - oneMileTimeSpan));
            }

            // Five miles is taken as 8045 m, cut in the same way.
            if (mile5Distance > 8045.0f) {
                mile5Distance = mile5Distance - 8045.0f * (int) (mile5Distance / 8045.0f);
                float oneMileTimeSpanx = (mile5Distance / deltaIntervalDistance) * deltaIntervalTime;
                int n = (int) Math.ceil((deltaIntervalDistance - mile5Distance) / 8045.0);
                for (int j = 0; j < n; j++) {
                    this.mile5Splits.add((long) ((mile5Time * 1.0f - oneMileTimeSpanx) / n));
                }
                mile5Time = (long) oneMileTimeSpanx;
                Log.d("fitband_gps_data_pace","5mile 累计"+"\t"+totalDistance);
                Log.d("fitband_gps_per5i","per 5i\t" + (long) (mile5Time * 1.0f - oneMileTimeSpanx));
            }
            // Higher and lower here compare the raw or converted pace numbers. Their meaning as
            // faster or slower depends on the sport's conversion above.
            if (deltaPace >= this.maxPace) {
                maxPace = deltaPace;
                Log.d("fitband_gps_data_pace","current pace max="+maxPace);
            }
            if (deltaPace < this.minPace) {
                minPace = deltaPace;
                Log.d("fitband_gps_data_pace","current pace min="+minPace);
            }
        }

        // The leftover partial kilometre is scaled up to a full-kilometre time. Example: 500 m
        // left after 150 s adds 300.
        if (kmDistance > 0) {
            this.kmSplits.add((long) (kmTime * (1000.0f / kmDistance)));
            this.totalDistance = kmDistance;
        }
        // Unlike kilometres, the partial mile time is added unscaled. totalMiles is the leftover
        // metres divided by 1.609.
        if (mileDistance > 0) {
            this.mileSplits.add(mileTime);
            this.totalMiles = mileDistance / 1.609f;
        }


        if (km5Distance > 0) {
            this.km5Splits.add(km5Time);
        }
        if (mile5Distance > 0) {
            this.mile5Splits.add(mile5Time);
        }


        Float.parseFloat(String.valueOf(UnitUtils.milesToKm(record.getAvgPace())));

    }
    /**
     * Works out steps per minute between consecutive cadence points, capped at 300. It drops the
     * last two entries and then finds max and min. Bike records get no values. Any exception is
     * printed and leaves the fields as they were reached.
     */
    public final void computeCadenceStats() {
        try {
            SportSegment localPoint = null;

            int deltaStep;// 获取两个点相对步数差
            long deltaIntervalTime = 0L;
            long startTime = 0L;
            long endTime = 0L;

            for (int i = 0; i < this.cadencePoints.size(); i++) {
                localPoint = this.cadencePoints.get(i);
                startTime = localPoint.getDeltaTimestamp();// 获取开始时间
                // The last point has no next point, so it reuses the gap to the previous one. This
                // is why analyze requires at least two points.
                if (i == this.cadencePoints.size() - 1) {
                    // 最后一个点沿用与前一个点的时间差
                    deltaIntervalTime = this.cadencePoints.get(i).getDeltaTimestamp()
                            - this.cadencePoints.get(i - 1).getDeltaTimestamp();
                } else {
                    endTime = this.cadencePoints.get(i + 1).getDeltaTimestamp();
                    deltaIntervalTime = endTime - startTime;
                }

                // Zero-length intervals are skipped before any value is added. Because of this,
                // cadenceValues can end up shorter than cadencePoints.
                if(deltaIntervalTime == 0){
                    continue;
                }

                deltaStep = localPoint.getDeltaStep();
                if (!this.bike) {
                    // The last point copies the most recent cadence value instead of computing
                    // one. If no value exists yet, the lookup throws and the catch below handles
                    // it.
                    if (i == this.cadencePoints.size() - 1) {
                        int k = this.cadenceValues.get(this.cadenceValues.size() - 1);
                        if (k > 300) {
                            k = 300;
                        }
                        this.cadenceValues.add(k);
                        Log.d("fitband_gps_data_caden_", "过滤后的list的步频="+ k +
                                "\tstep="+deltaStep+
                                "\ttimeSpan="+ deltaIntervalTime);
                    } else {
                        // 60 times the steps divided by the interval. Example: 90 steps in 30
                        // gives 180. A value of 400 would be stored as 300.
                        int k =  (int) (60 * deltaStep / deltaIntervalTime);
                        if (k <= 300) {
                            this.cadenceValues.add(k);
                            Log.d("fitband_gps_data_caden_", "过滤后的list的步频=" + k +
                                    "\tstep="+deltaStep+
                                    "\ttimeSpan="+ deltaIntervalTime);
                        } else {
                            k = 300;
                            this.cadenceValues.add(k);
                            Log.d("fitband_gps_data_caden_", "过滤后的list的步频=" + k +
                                    "\tstep="+deltaStep+
                                    "\ttimeSpan="+ deltaIntervalTime);
                        }
                    }
                }
            }
            // For non-bike records, the last two entries are removed from both the points and the
            // values, including the copied final value.
            if(!bike){
                List<SportSegment> cadenPoints = this.cadencePoints;
                cadenPoints.remove(cadenPoints.size() - 1);
                cadenPoints.remove(cadenPoints.size() - 1);
                List<Integer> cadenVa = this.cadenceValues;
                cadenVa.remove(cadenVa.size() - 1);
                cadenVa.remove(cadenVa.size() - 1);

                int caden = 60 * record.getTotalSteps() / record.getSportTime();
            }

            if (!bike) {
                int k = 0;
                // The loop stops at the shorter of the two lists, because skipped zero intervals
                // can leave them different lengths.
                while (k < this.cadencePoints.size() && k < this.cadenceValues.size()) {
                    if (this.maxCadence <= this.cadenceValues.get(k)) {
                        this.maxCadence = this.cadenceValues.get(k);
                    }
                    // The first value always seeds the minimum, since reset leaves it at 0.
                    if (k == 0 || this.minCadence >= this.cadenceValues.get(k)) {
                        this.minCadence = this.cadenceValues.get(k);
                    }
                    k++;
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }

    }

    /**
     * Walks the kept altitude points in order. Each step's altitude change and time are sorted
     * into climb, flat or descent, and maximum and minimum altitude are tracked.
     */
    public final void computeAltitudeStats() {
        for (int i = 0; i < this.altitudePoints.size(); i++) {
            SportSegment point = this.altitudePoints.get(i);

            long startTime = point.getDeltaTimestamp();// 获取开始时间
            float deltaDistance;

            long endTime = 0l;
            // The last point has no successor, so its change is set to 0 and it counts as flat up
            // to the record's end time.
            if (i == this.altitudePoints.size() - 1) {
                endTime = record.getEndTime();

                deltaDistance = 0;
            } else {
                endTime = this.altitudePoints.get(i + 1).getDeltaTimestamp();
                deltaDistance = this.altitudePoints.get(i + 1).getAltitude() - this.altitudePoints.get(i).getAltitude();
            }
            long deltaIntervalTime = endTime - startTime;

            float alti = point.getAltitude();

            // Max and min start from the 0 values set by reset, so every comparison includes 0 as
            // a reference.
            if (alti >= this.maxAltitude) {
                maxAltitude = alti;
            }
            if (alti <= this.minAltitude) {
                minAltitude = alti;
            }

            // Changes within 0.3 m either way count as flat. A 0.5 m rise adds to ascent, and a
            // 0.5 m drop adds 0.5 to totalDescent.
            if (deltaDistance > 0.3) {//上坡
                ascendTime = (int) (ascendTime + deltaIntervalTime);
                totalAscent += deltaDistance;
            } else if (deltaDistance < -0.3) {//下坡
                descendTime = (int) (descendTime + deltaIntervalTime);
                totalDescent += Math.abs(deltaDistance);
            } else {//平地
                flatTime = (int) (flatTime + deltaIntervalTime);
            }
        }
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public int getHrZone5Time () {
        return hrZone5Time;
    }

    public int getHrZone4Time () {
        return hrZone4Time;
    }

    public int getHrZone3Time () {
        return hrZone3Time;
    }

    public int getHrZone2Time () {
        return hrZone2Time;
    }

    public int getHrZone1Time () {
        return hrZone1Time;
    }

    public int getHrZone0Time () {
        return hrZone0Time;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public float getTotalMiles() {
        return totalMiles;
    }

    public List<SportSegment> getAltitudePoints() {
        return altitudePoints;
    }

    public List<LatLng> getMapPoints() {
        return this.mapPoints;
    }

    public float getTotalDescent() {
        return totalDescent;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public float getMinAltitude() {
        return minAltitude;
    }

    public float getTotalAscent() {
        return totalAscent;
    }

    public float getMinPace() {
        return minPace;
    }

    /**
     * Clears every list and counter that the compute methods build on. The lists are set to null,
     * so analyze must recreate them before use. record, mapPoints, totalDistance, totalMiles and
     * the coordinate flags are left as they are.
     */
    public void reset() {
        this.pacePoints = null;
        this.heartRateSamples = null;
        this.altitudePoints = null;
        this.cadencePoints = null;
        this.strideSamples = null;
        this.kmSplits = null;
        this.mileSplits = null;
        this.km5Splits = null;
        this.mile5Splits = null;

        //过滤后的list
        this.cadenceValues = null;
        this.strideValues = null;

        heartRateSum = 0;

        maxPace = 0;
        minPace = 0;

        minHeartRate = 0;
        maxHeartRate = 0;
        avgHeartRate = 0;

        hrZone5Time = 0;
        hrZone4Time = 0;
        hrZone3Time = 0;
        hrZone2Time = 0;
        hrZone1Time = 0;
        hrZone0Time = 0;

        maxAltitude = 0;
        minAltitude = 0;
        ascendTime = 0;
        flatTime = 0;
        descendTime = 0;
        totalAscent = 0;
        totalDescent = 0;

        maxCadence = 0;
        minCadence = 0;

        avgStride = 0;
        maxStride = 0;
        minStride = 0;

        // Cleared here and set again from the record's sport type at the start of analyze.
        bike = false;
    }

    public SportRecord getRecord() {
        return record;
    }

    public int getAvgStride() {
        return avgStride;
    }

    public List<Integer> getStrideValues() {
        return strideValues;
    }

    public int getMaxStride() {
        return maxStride;
    }

    public int getMinStride() {
        return minStride;
    }
}
