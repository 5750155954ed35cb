/*
 * Builds the display data for one sport's detail screen and the rows of the sport history list,
 * reading records and segments through DataManager. getSportDetail loads one SportRecord, writes
 * its summary texts into a map, then feeds its segments into the shared TrackStats instance. The
 * pace, heart-rate, altitude and stride methods read their figures back from that instance into
 * the same map, followed by the track's map points. Those put methods rely on TrackStats already
 * holding this record and its points, so they must run after the loading steps. getSportList turns
 * each record that getSportsGroupedByStart returns for the current user into a WorkoutRecord.
 */
package app.sport.detail;

import android.content.Context;
import android.content.res.Resources;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.SportRecord;
import app.db.entity.SportSegment;
import app.sport.item.IntBox;
import app.sport.item.IntValue;
import app.sport.item.SportType;
import app.sport.item.WorkoutRecord;
import app.util.RoundMode;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportDataBuilder {

    /**
     * Returns an empty map when no record has this id. Otherwise the map holds the eight summary
     * keys, the pace, heart-rate, altitude and stride keys, and LatLngList, all keyed by plain
     * strings that the screen must match exactly.
     */
    public Map getSportDetail(long sportId) {
        Map map = new HashMap();
        DataManager manager = DataManager.getInstance();
        // 查询运动记录
        SportRecord sportRecord = manager.getSportById(sportId);
        // 记录存在时才填充详情数据
        if (sportRecord != null) {
            // 记录当前的运动信息
            putSportSummary(sportRecord, map);
            // 加载运动明细点，并初始化统计数据
            List<SportSegment> detailPoints = manager.listSportSegments(sportId);
            // TrackStats is one shared instance, so it is reset before this sport's record and
            // points are set. The put calls below read from it, so these four steps must stay
            // ahead of them and in this order.
            TrackStats trackStats = TrackStats.getInstance();
            trackStats.reset();
            trackStats.setRecord(sportRecord);
            trackStats.loadPoints(detailPoints);
            // 配速数据设置
            putPaceData(trackStats, map);
            // 心率数据设置
            putHeartRateData(trackStats, map);
            // 海拔数据设置
            putAltitudeData(trackStats, map);
            // 步幅数据设置
            putStrideData(trackStats, map);
            // 运动轨迹设置
            map.put("LatLngList", trackStats.getMapPoints());
            // Both paths return the same map object; only the filled one carries data.
            return map;
        }
        return map;
    }

    /**
     * Fills the four summary slots (top, left, center, right) and their unit labels, with the slot
     * layout chosen by sport type. Every branch writes all eight keys, so the screen can read them
     * without checking for absence.
     */
    public final void putSportSummary(SportRecord sportRecord, Map map) {
        Context context = HitFitApplication.getInstance();
        String topText;
        String topUnitText;
        String leftText;
        String leftUnitText;
        String centerText;
        String centerUnitText;
        String rightText;
        String rightUnitText;
        switch (SportType.valueOf(sportRecord.getSportType())) {
            // For walking, the step count goes on top, calories on the left, time in the center
            // and distance on the right.
            case WALK:
                topText = String.valueOf(sportRecord.getTotalSteps());
                topUnitText = context.getResources().getString(R.string.unit_steps);
                // The distance in metres is divided by 1000 to get kilometres and passed through
                // toImperial before formatting. A tiny 0.00001 is added first so that float error
                // just below a hundredth does not lose a digit when rounding down to two decimals.
                // For example, 2000 m gives 2.0, which is shown as "2.00" in metric.
                rightText = String.valueOf(StringUtils.formatDecimal(2,
                        UnitUtils.toImperial(sportRecord.getTotalDistance() / 1000.0F + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                rightUnitText = UnitUtils.getLongDistanceUnit();
                centerText = DateUtils.formatDuration(sportRecord.getSportTime());
                centerUnitText = context.getResources().getString(R.string.sportDetail_time);
                // The cast drops the fraction rather than rounding, so 123.9 calories shows as
                // "123".
                leftText = String.valueOf((int)sportRecord.getTotalCalorie());
                leftUnitText = context.getResources().getString(R.string.sportDetail_calorie);
                map.put("top", topText);
                map.put("topUnit", topUnitText);
                map.put("left", leftText);
                map.put("leftUnit", leftUnitText);
                map.put("center", centerText);
                map.put("centerUnit", centerUnitText);
                map.put("right", rightText);
                map.put("rightUnit", rightUnitText);
                break;
            // For distance-based sports, distance goes on top, calories on the left, time in the
            // center and average pace on the right.
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:
                topText = String.valueOf(StringUtils.formatDecimal(2,
                        UnitUtils.toImperial(sportRecord.getTotalDistance() / 1000.0F + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                topUnitText = UnitUtils.getLongDistanceUnit();
                rightText = String.valueOf(DateUtils.toPaceText(UnitUtils.milesToKm(sportRecord.getAvgPace())));
                rightUnitText = context.getResources().getString(R.string.sportDetail_pace);
                centerText = DateUtils.formatDuration(sportRecord.getSportTime());
                centerUnitText = context.getResources().getString(R.string.sportDetail_time);
                leftText = String.valueOf((int) sportRecord.getTotalCalorie());
                leftUnitText = context.getResources().getString(R.string.sportDetail_calorie);
                map.put("top", topText);
                map.put("topUnit", topUnitText);
                map.put("left", leftText);
                map.put("leftUnit", leftUnitText);
                map.put("center", centerText);
                map.put("centerUnit", centerUnitText);
                map.put("right", rightText);
                map.put("rightUnit", rightUnitText);
                break;
            // Any other sport type puts calories on top, time on the left, distance in the center
            // and pace on the right.
            default:
                topText = String.valueOf((int) sportRecord.getTotalCalorie());
                topUnitText = context.getResources().getString(R.string.sportDetail_calorie);
                centerText = String.valueOf(StringUtils.formatDecimal(2,
                        UnitUtils.toImperial(sportRecord.getTotalDistance() / 1000.0F + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                centerUnitText = UnitUtils.getLongDistanceUnit();
                rightText = String.valueOf(DateUtils.toPaceText(UnitUtils.milesToKm(sportRecord.getAvgPace())));
                rightUnitText = context.getResources().getString(R.string.sportDetail_pace);
                leftText = DateUtils.formatDuration(sportRecord.getSportTime());
                leftUnitText = context.getResources().getString(R.string.sportDetail_time);
                map.put("top", topText);
                map.put("topUnit", topUnitText);
                map.put("left", leftText);
                map.put("leftUnit", leftUnitText);
                map.put("center", centerText);
                map.put("centerUnit", centerUnitText);
                map.put("right", rightText);
                map.put("rightUnit", rightUnitText);
                break;
        }
    }


    /**
     * Builds one WorkoutRecord per SportRecord in the order DataManager returns them. An empty
     * user history gives an empty list.
     */
    public List<WorkoutRecord> getSportList(Context context) {
        List<WorkoutRecord> list = new ArrayList<>();
        DataManager manager = DataManager.getInstance();
        // 获取当前的用户数据id
        String userId = manager.getCurrentUserId();
        // 并获取sport数据库内的信息
        List<SportRecord> sports = manager.getSportsGroupedByStart(userId);
        for (SportRecord sport: sports) {
            WorkoutRecord workoutRecord = new WorkoutRecord();
            // The record id is stored in the timestamp field, so the list row carries the id
            // needed to open this sport again.
            workoutRecord.setTimestamp(sport.getId());
            workoutRecord.setSportType(sport.getSportType());
            workoutRecord.setStartTime(sport.getStartTime());
            // SportListAdapter shows getDuration as the step count and getCalories as the time.
            workoutRecord.setDuration(sport.getTotalSteps());
            workoutRecord.setSportType(sport.getSportType());
            workoutRecord.setDistance(sport.getTotalCalorie());
            workoutRecord.setSpeed(sport.getTotalDistance());
            workoutRecord.setHeartRate(sport.getAvgHeartRate());
            workoutRecord.setCalories(sport.getSportTime());
            workoutRecord.setTitle(sport.getSportName());
            list.add(workoutRecord);
        }
        return list;
    }
    /**
     * 心率数据：最大、最小、平均心率以及各心率区间的时长（分钟）
     * @param  map sportDetail的遍历
     * @param  trackStats TRack模式下的相关的状态
     */
    public final void putHeartRateData(TrackStats trackStats, Map map ) {
        // 最大心率数
        map.put("maxHeartRate", trackStats.getMaxHeartRate());
        // 最小心率数
        map.put("minHeartRate", trackStats.getMinHeartRate());
        // 平均心率数
        map.put("avgHeartRate", trackStats.getAvgHeartRate());
        // 心率 - 1标准
        map.put("heartZone1", trackStats.getHrZone1Time() / 60);
        // 心率 - 2标准
        map.put("heartZone2", trackStats.getHrZone2Time() / 60);
        // 心率 - 3标准
        map.put("heartZone3", trackStats.getHrZone3Time() / 60);
        // 心率 - 4标准
        map.put("heartZone4", trackStats.getHrZone4Time() / 60);
        // 心率 - 5标准
        map.put("heartZone5", trackStats.getHrZone5Time() / 60);
        // 心率 - 6标准
        map.put("heartZone6", trackStats.getHrZone0Time() / 60);
    }

    /**
     * 设置显示配速内容的显示，上面显示的内容
     * @param  map sportDetail的遍历
     * @param  trackStats TRack模式下的相关的状态
     */
    public final void putPaceData(TrackStats trackStats, Map map) {
        // The pace keys are only put after both pace texts are built. An exception before that
        // point leaves none of them in the map, while the other sections still get filled.
        try {
            List<Long> pacePoints;
            SportRecord sportRecord = trackStats.getRecord();
            float total;
            // With metric units the factor is 1, so stored paces are shown per kilometre as they
            // are.
            float factor = 1.0f;
            if (UnitUtils.isImperial()) {
                // With imperial units the splits and total come in miles, and paces are multiplied
                // by 1.609 (kilometres per mile) to scale a per-km time to a per-mile time.
                factor = 1.609F;
                pacePoints = trackStats.getMileSplits();
                total = trackStats.getTotalMiles();
            } else {
                pacePoints = trackStats.getKmSplits();
                total = trackStats.getTotalDistance();
            }
            // 平均配速的显示内容
            StringBuilder avgMinStr = new StringBuilder();
            // The scaled pace is truncated to whole seconds, then split into minutes and seconds.
            // For example, 300 with factor 1.609 gives 482.7, which becomes 482: that is 8 minutes
            // and 2 seconds, written with ' after the minutes and '' after the seconds.
            int avgMinute = (int) (sportRecord.getAvgPace() * factor) / 60;
            avgMinStr.append(DateUtils.formatTwoDigits(avgMinute)).append("'");
            int avgSecond = (int) (sportRecord.getAvgPace() * factor) % 60;
            avgMinStr.append(DateUtils.formatTwoDigits(avgSecond));
            avgMinStr.append("''");
            // 最快配速显示的内容
            StringBuilder fastMinStr = new StringBuilder();
            // The minimum pace value is the fastest pace, since fewer seconds per unit of distance
            // means faster movement.
            int fastMinute = (int) (trackStats.getMinPace() * factor) / 60;
            fastMinStr.append(DateUtils.formatTwoDigits(fastMinute)).append("'");
            int fastSecond = (int) (trackStats.getMinPace() * factor) % 60;
            fastMinStr.append(DateUtils.formatTwoDigits(fastSecond));
            fastMinStr.append("''");
            map.put("avgPaceText", avgMinStr.toString());
            map.put("fastPaceText", fastMinStr.toString());
            // 将运动时间放进去
            map.put("sportTime", sportRecord.getSportTime());
            // 平均配速放进去
            map.put("avgPace", sportRecord.getAvgPace());
            // 配速的因子
            map.put("paceFactor", factor);
            // 配速的点数
            map.put("paceList", pacePoints);
            // Holds the total distance in whichever unit the splits use, so it matches paceList.
            map.put("LastPercentKm", total);
            // 求得当前的最大内容
            map.put("MaxPer", findMaxValue(pacePoints));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  海拔内容的绘制
     * @param map map
     * @param trackStats 初始化的内容，求得其数据
     * */
    public final void putAltitudeData(TrackStats trackStats, Map map) {
        try {
            // Only a missing resource is caught here. Any other exception propagates out of
            // getSportDetail and the map is never returned.
            Resources resources = HitFitApplication.getInstance().getResources();
            // 判断当前所使用的单位是公制还是英制
            if (UnitUtils.isImperial()) {
                // Only the unit label depends on the unit setting; the altitude figures are put as
                // TrackStats returns them.
                String altitudeUnit = resources.getString(R.string.unit_ft);
                map.put("altitudeUnit", altitudeUnit);
            } else {
                String altitudeUnit = resources.getString(R.string.unit_m);
                map.put("altitudeUnit", altitudeUnit);
            }
            // 数据显示：爬升的、下降的、最高点、最低点
            map.put("altitudeRise", trackStats.getTotalAscent());
            map.put("altitudeFall", trackStats.getTotalDescent());
            map.put("altitudeMax", trackStats.getMaxAltitude());
            map.put("altitudeMin", trackStats.getMinAltitude());
            SportRecord sportRecord = trackStats.getRecord();
            // 显示起始的时间
            map.put("altitudeStartTime", sportRecord.getStartTime());
            // 时间终止的内容
            map.put("altitudeEndTime", sportRecord.getEndTime());
            // 绘制海拔的绘制表
            List<SportSegment> altitudePoints = trackStats.getAltitudePoints();
            // Each altitude is cast to int, which truncates toward zero: 123.8 becomes 123 and
            // -3.7 becomes -3.
            List<IntValue> tempList = new ArrayList<>();
            for (int i = 0; i < altitudePoints.size(); i ++) {
                IntValue intValue = new IntValue();
                // 获取海拔的高度
                intValue.setValue((int)(altitudePoints.get(i).getAltitude()));
                tempList.add(intValue);
            }
            // 放置海拔
            map.put("altitudeList", tempList);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     *  步幅的内容数据
     * map
     * trackStats
     */
    public final void putStrideData(TrackStats trackStats, Map map) {
        // Any failure is caught here, so getSportDetail still goes on to put LatLngList after this
        // call.
        try {
            map.put("strideMax", trackStats.getMaxStride());
            map.put("strideAvg", trackStats.getAvgStride());
            map.put("strideMin", trackStats.getMinStride());
            List<Integer> putStrideData = trackStats.getStrideValues();
            // Each stride Integer is wrapped in an IntBox, keeping the order and the count of the
            // values.
            List<IntBox> tempData = new ArrayList<>();
            for (int i = 0; i < putStrideData.size(); i ++) {
                IntBox intBox = new IntBox();
                intBox.setValue(putStrideData.get(i));
                tempData.add(intBox);
            }
            map.put("strideList", tempData);
        } catch (Exception e ) {
            e.printStackTrace();
        }

    }
    /**
     * 求得当前传入LIst的最大值
     * @param pacePoints list
     */
    public final long findMaxValue(List<Long> pacePoints) {
        // 初始化为0
        long count = 0;
        // The search starts from 0, so an empty list, or one with only zero or negative values,
        // returns 0.
        for (Long item: pacePoints) {
            if (item > count) {
                count = item;
            }
        }
        return count;
    }
}
