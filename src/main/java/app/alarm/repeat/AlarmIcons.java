/*
 * Holds the fixed list of drawable resource ids offered as alarm icons. A record's stored icon
 * type is used directly as an index into this list, as ScheduleAdapter does with
 * iconIds[record.getIconType()], so the order of the entries is part of the stored data.
 */
package app.alarm.repeat;

import com.boston.fit.R;

/**
 * The class holds nothing but the array. Because the array is an instance field, each new
 * AlarmIcons builds its own copy of the same 70 ids.
 */
public class AlarmIcons {
    /**
     * There are seventy entries, at indices 0 to 69, and an icon type outside that range throws
     * ArrayIndexOutOfBoundsException when indexed. Example: icon type 9 is the tenth entry,
     * shopping_cart. Inserting or removing an entry shifts every later index and changes the icon
     * shown for records already saved.
     */
    public int[] iconIds = {
            R.drawable.activity,
            R.drawable.bandaids,
            R.drawable.barbell,
            R.drawable.bed,
            R.drawable.face_mask,
            R.drawable.first_aid_kit,
            R.drawable.hand_soap,
            R.drawable.heartbeat,
            R.drawable.lifebuoy,

            R.drawable.shopping_cart,
            R.drawable.money,
            R.drawable.coin,
            R.drawable.credit_card,
            R.drawable.barcode,
            R.drawable.cardholder,
            R.drawable.first_aid,
            R.drawable.martini,
            R.drawable.fork_knife,
            R.drawable.t_shirt,
            R.drawable.armchair,
            R.drawable.wallet,
            R.drawable.lamp,
            R.drawable.knife,

            R.drawable.gift,
            R.drawable.package1,
            R.drawable.coffee,
            R.drawable.target,
            R.drawable.sword,
            R.drawable.puzzle_piece,
            R.drawable.horse,
            R.drawable.buildings,
            R.drawable.storefront,
            R.drawable.book_open,
            R.drawable.graduation_cap,
            R.drawable.game_controller,
            R.drawable.poker_chip,
            R.drawable.crown,
            R.drawable.medal,
            R.drawable.trophy,

            R.drawable.chart_bar,
            R.drawable.chart_bar_horizontal,
            R.drawable.chart_line,
            R.drawable.chart_line_up,
            R.drawable.chart_pie,
            R.drawable.chart_pie_slice,
            R.drawable.trend_up,
            R.drawable.trend_down,
            R.drawable.bank,
            R.drawable.table,
            R.drawable.infinity,

            R.drawable.navigation_arrow,
            R.drawable.map_pin_line,
            R.drawable.map_trifold,
            R.drawable.compass,
            R.drawable.crosshair,
            R.drawable.crosshair_simple,
            R.drawable.path,
            R.drawable.bicycle,
            R.drawable.car,
            R.drawable.bus,
            R.drawable.train_regional,
            R.drawable.house_line,
            R.drawable.airplane_tilt,
            R.drawable.globe,
            R.drawable.airplane_landing,

            R.drawable.printer,
            R.drawable.anchor_simple,
            R.drawable.paperclip,
            R.drawable.note_pencil,
            R.drawable.notepad,
    };

}
