// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.packet;

import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.data.BloodPressureData;
import com.garmetor.wristband2.bean.data.GameData;
import com.garmetor.wristband2.bean.data.HeartRateData;
import com.garmetor.wristband2.bean.data.OxygenData;
import com.garmetor.wristband2.bean.data.PressureData;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.StepData;
import com.garmetor.wristband2.bean.data.TemperatureData;
import com.garmetor.wristband2.bean.data.TodayTotalData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the records of a SyncDataRaw. Each record is little-endian; times are u32 seconds,
 * distances int metres, calories int cal, unless said otherwise:
 * <ul>
 * <li>step: time, steps, and only with the step extra (WristbandVersion.isExtStepExtra) distance and calories;</li>
 * <li>sleep: end time, u16 count, then per stretch u8 status, start, end;</li>
 * <li>heart rate, oxygen, stress: time, u8 value; blood pressure: time, u8 dbp, u8 sbp;</li>
 * <li>temperature: time, i16 body and i16 wrist in hundredths of a degree;</li>
 * <li>sport: start, u8 type, duration s, steps, distance, calories, u16 count, then per split
 * seconds from start, steps, distance, calories, u8 heart rate;</li>
 * <li>game: time, u8 type, u8 level, score, duration s;</li>
 * <li>today's total: time, steps, distance, calories, u16 deep and u16 light sleep minutes.</li>
 * </ul>
 * A record too short for its type is skipped.
 */
public final class SyncDataParser {
    private SyncDataParser() {
    }

    public static List<StepData> parserStepData(List<byte[]> datas, WristbandConfig config) {
        boolean extra = config != null && config.getWristbandVersion() != null
                && config.getWristbandVersion().isExtStepExtra();
        List<StepData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, extra ? 16 : 8)) {
            long time = time(b);
            int steps = b.getInt();
            float km = extra ? b.getInt() / 1000f : 0f;
            float kcal = extra ? b.getInt() / 1000f : 0f;
            out.add(new StepData(time, steps, km, kcal));
        }
        return out;
    }

    /** The config is the one of the watch that sent the data; the sleep format does not depend on it. */
    public static List<SleepData> parserSleepData(List<byte[]> datas, WristbandConfig config) {
        List<SleepData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 6)) {
            long end = time(b);
            int count = b.getShort() & 0xffff;
            if (b.remaining() < count * 9) {
                continue;
            }
            List<SleepItemData> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int status = b.get() & 0xff;
                items.add(new SleepItemData(status, time(b), time(b)));
            }
            out.add(new SleepData(end, items));
        }
        return out;
    }

    /** The config is the one of the watch that sent the data; the sport format does not depend on it. */
    public static List<SportData> parserSportData(List<byte[]> datas, WristbandConfig config) {
        List<SportData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 23)) {
            long start = time(b);
            int type = b.get() & 0xff;
            int duration = b.getInt();
            int steps = b.getInt();
            float km = b.getInt() / 1000f;
            float kcal = b.getInt() / 1000f;
            int count = b.getShort() & 0xffff;
            if (b.remaining() < count * 17) {
                continue;
            }
            List<SportItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int offset = b.getInt();
                int itemSteps = b.getInt();
                float itemKm = b.getInt() / 1000f;
                float itemKcal = b.getInt() / 1000f;
                items.add(new SportItem(offset, itemSteps, itemKm, itemKcal, b.get() & 0xff));
            }
            out.add(new SportData(start, type, duration, steps, km, kcal, items));
        }
        return out;
    }

    public static List<HeartRateData> parserHeartRateData(List<byte[]> datas) {
        List<HeartRateData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 5)) {
            out.add(new HeartRateData(time(b), b.get() & 0xff));
        }
        return out;
    }

    public static List<OxygenData> parserOxygenData(List<byte[]> datas) {
        List<OxygenData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 5)) {
            out.add(new OxygenData(time(b), b.get() & 0xff));
        }
        return out;
    }

    public static List<BloodPressureData> parserBloodPressureData(List<byte[]> datas) {
        List<BloodPressureData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 6)) {
            long time = time(b);
            int dbp = b.get() & 0xff;
            out.add(new BloodPressureData(time, dbp, b.get() & 0xff));
        }
        return out;
    }

    public static List<TemperatureData> parserTemperatureData(List<byte[]> datas) {
        List<TemperatureData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 8)) {
            long time = time(b);
            float body = b.getShort() / 100f;
            out.add(new TemperatureData(time, body, b.getShort() / 100f));
        }
        return out;
    }

    /** Stress samples. */
    public static List<PressureData> parserPressureData(List<byte[]> datas) {
        List<PressureData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 5)) {
            out.add(new PressureData(time(b), b.get() & 0xff));
        }
        return out;
    }

    public static List<GameData> parserGameData(List<byte[]> datas) {
        List<GameData> out = new ArrayList<>();
        for (ByteBuffer b : records(datas, 14)) {
            long time = time(b);
            int type = b.get() & 0xff;
            int level = b.get() & 0xff;
            int score = b.getInt();
            out.add(new GameData(time, type, level, score, b.getInt()));
        }
        return out;
    }

    /** Today's totals; null when the block holds none. */
    public static TodayTotalData parserTotalData(List<byte[]> datas) {
        List<ByteBuffer> list = records(datas, 20);
        if (list.isEmpty()) {
            return null;
        }
        ByteBuffer b = list.get(list.size() - 1);
        long time = time(b);
        int steps = b.getInt();
        int distance = b.getInt();
        int calorie = b.getInt();
        int deep = b.getShort() & 0xffff;
        return new TodayTotalData(time, steps, distance, calorie, deep, b.getShort() & 0xffff);
    }

    private static List<ByteBuffer> records(List<byte[]> datas, int minLength) {
        List<ByteBuffer> out = new ArrayList<>();
        if (datas == null) {
            return out;
        }
        for (byte[] data : datas) {
            if (data != null && data.length >= minLength) {
                out.add(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
            }
        }
        return out;
    }

    private static long time(ByteBuffer b) {
        return (b.getInt() & 0xffffffffL) * 1000L;
    }
}
