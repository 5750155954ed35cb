/*
 * Turns a year, 1-based month and day into dates shifted by whole days and returns them as
 * DateEntity values. Each method loads a fresh Calendar with month-1, because Calendar months
 * start at 0. It shifts the Calendar with add on DATE, so shifts roll over month and year ends,
 * then reads the fields back with +1 on the month. Several methods centre a window on the shift
 * n-offset-14+1, that is n-offset-13. The list methods return their dates in a fixed order, and
 * isLeapYear and getDaysInMonth work on plain numbers without a Calendar.
 */
package app.date;

import app.date.entity.DateEntity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtils {

    //从指定日期起偏移 offset-1 天
    public static DateEntity getDateOffset(int year ,int month,int day,int offset){
        Calendar instance = Calendar.getInstance();
        instance.set(year,month-1,day);
        instance.add(Calendar.DATE,offset-1);
        DateEntity dateEntity = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));
        return dateEntity;
    }

    //返回指定日期，不使用偏移
    public static DateEntity getDate(int year ,int month,int day,int offSet){
        Calendar instance = Calendar.getInstance();
        instance.set(year,month-1,day);

        DateEntity dateEntity = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));
        return dateEntity;
    }

    //次日、偏移日期前6天、偏移日期后5天、以及 offset1-offset0 天后的日期
    public static List<DateEntity> getCycleDates(int year ,int month,int day,int offset0,int offset1){
        List<DateEntity> list = new ArrayList<>();

        Calendar instance = Calendar.getInstance();
        instance.set(year,month-1,day);
        instance.add(Calendar.DATE,1);
        DateEntity dateEntity0 = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));

        // The calendar is reset to the base date before each entry, so each shift is measured from
        // the base and not from the previous entry.
        instance.set(year,month-1,day);
        instance.add(Calendar.DATE,offset1-offset0-14+1);
        instance.add(Calendar.DATE,-6);
        DateEntity dateEntity1 = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));

        instance.set(year,month-1,day);
        instance.add(Calendar.DATE,offset1-offset0-14+1);
        instance.add(Calendar.DATE,6-1);
        DateEntity dateEntity2 = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));

        instance.set(year,month-1,day);
        instance.add(Calendar.DATE,offset1-offset0);
        DateEntity dateEntity3 = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));

        list.add(dateEntity0);
        list.add(dateEntity1);
        list.add(dateEntity2);
        list.add(dateEntity3);

        return list;
    }

    //判断闰年
    public static boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is divisible by 100 but not 400, so it is not a leap year, while
        // 2000 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    //获取该月最大天数
    public static int getDaysInMonth(int year, int month) {
        // A month outside 1-12 matches no case, so the method returns 0.
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }

    //偏移 n-offset-13 天
    public static DateEntity getCycleDate(int year ,int month,int day,int offset,int n){
        Calendar instance = Calendar.getInstance();
        instance.set(year,month-1,day);

        instance.add(Calendar.DATE,n-offset-14+1);

        DateEntity dateEntity = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));
        return dateEntity;
    }

    //偏移n天后的日期，以及从该日期起偏移 offset-1 天的日期
    public static List<DateEntity> getDatesAroundDate(int year ,int month,int day,int offset,int n){
        Calendar instance = Calendar.getInstance();
        instance.set(year,month-1,day);

        instance.add(Calendar.DATE,n);

        DateEntity s = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));
        DateEntity e = getDateOffset(s.getYear(), s.getMonth(), s.getDay(), offset);

        List<DateEntity> list = new ArrayList<>();
        list.add(s);
        list.add(e);
        return list;
    }

    //偏移日期前5天到后4天的范围
    public static List<DateEntity> getWeekRange(int year ,int month,int day,int offset,int n){
        Calendar instance = Calendar.getInstance();
        instance.set(year,month-1,day);
        int num = n-offset-14+1;

        instance.add(Calendar.DATE,num);
        instance.add(Calendar.DATE,-5);

        DateEntity s = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));

        // A fresh Calendar is loaded because the first one was already shifted, and the end date
        // must again be measured from the base.
        instance = Calendar.getInstance();
        instance.set(year,month-1,day);

        instance.add(Calendar.DATE,num);
        instance.add(Calendar.DATE,+4);

        DateEntity e = new DateEntity(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DATE));

        List<DateEntity> list = new ArrayList<>();
        list.add(s);
        list.add(e);
        return list;
    }
}
