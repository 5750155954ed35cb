/*
 * Shows workout records in two row layouts: a full one for the seven sport types that
 * isDistanceSport accepts, and a compact one for all others. getItemViewType picks 1 or 2 from the
 * record's sport type, and onCreateViewHolder inflates the matching layout. onBindViewHolder tells
 * the two apart by holder class, filling the name, start time, icon and headline value, plus three
 * bottom figures in full rows. Taps on a row and on its delete area go to the TagActionListener
 * with the record's timestamp; the row tap also passes the sport type. The adapter reads the list
 * it was given as is.
 */
package app.sport.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.sport.item.SportType;
import app.sport.item.WorkoutRecord;
import app.sport.listener.TagActionListener;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.RoundMode;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SportListAdapter extends RecyclerView.Adapter<SportListAdapter.SportViewHolder> {

    public Context context;
    /**
     * Backing list, read on every count and bind; changes to it appear only after the owner calls
     * a notify method.
     */
    public List<WorkoutRecord> sports;
    /**
     * Receives row taps through onClickItem and delete taps through delete; it must be non-null
     * before any tap.
     */
    public TagActionListener listener;

    public SportListAdapter(Context context, List<WorkoutRecord> list, TagActionListener listener) {
        this.context = context;
        this.sports = list;
        this.listener = listener;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SportListAdapter.SportViewHolder sportViewHolder;
        // getItemViewType returns 1 for distance sports; any other value, in practice 2, gets the
        // compact layout and holder class.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_sport_list, parent, false);
            sportViewHolder = new SportListAdapter.SportViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_sport_list_sigle, parent, false);
            sportViewHolder = new SportListAdapter.SingleSportViewHolder(view);
        }
        return sportViewHolder;
    }

    /**
     * Converts the raw code through SportType.valueOf and answers true only for walk, phone sport,
     * run, hike, trail run, indoor run and treadmill. These are exactly the types given bottom
     * figures in full rows.
     */
    public boolean isDistanceSport(int sportType) {
        SportType type = SportType.valueOf(sportType);
        switch (type) {
            case WALK:
            case PHONE_SPORT:
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean isDistanceSport = isDistanceSport(sports.get(position).getSportType());
        if (isDistanceSport) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(SportListAdapter.SportViewHolder holder, int position) {
        // Full rows are recognised by not being SingleSportViewHolder, since that class extends
        // SportViewHolder and would pass a plain SportViewHolder check.
        if (!(holder instanceof SportListAdapter.SingleSportViewHolder)) {
            WorkoutRecord workout = sports.get(position);
            // Phone-recorded sessions show their own title; every other type shows the name that
            // StringUtils derives from the type code.
            if (workout.getSportType() == SportType.PHONE_SPORT.value()) {
                holder.name.setText(workout.getTitle());
            } else {
                holder.name.setText(StringUtils.getSportName(workout.getSportType()));
            }

            // Start time is held in seconds, so it is multiplied by 1000 for milliseconds (for
            // example, 90 becomes 90000). The figure after the four spaces is getCalories passed
            // to formatDuration.
            String time = DateUtils.formatDateTime(DateUtils.toDate(workout.getStartTime() * 1000L)) + "    " + DateUtils.formatDuration(workout.getCalories());
            holder.time.setText(time);
            // The delete area's background is built in code on each bind, from a 22 dp size and
            // the skin's delete color.
            holder.deleteText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));

            SportType type = SportType.valueOf(workout.getSportType());
            switch (type) {
                // Walk rows show getDuration() as the headline in steps and the speed-derived
                // figure at bottom left. Bottom right is getDistance() in kcal, and the center is
                // heart rate in bpm.
                case WALK:
                    holder.value.setText(StringUtils.formatInteger(workout.getDuration()));
                    holder.unit.setText(context.getResources().getString(R.string.unit_steps));
                    // Example: getSpeed() of 5234 becomes 5.234 before UnitUtils.toImperial, then
                    // is formatted to two places with ROUND_DOWN under the "#,###.00" pattern.
                    holder.bottomLeft.setText(StringUtils.formatDecimal(2, UnitUtils.toImperial(workout.getSpeed() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.bottomLeftUnit.setText(UnitUtils.getLongDistanceUnit());
                    holder.bottomRight.setText(String.valueOf((int) workout.getDistance()));
                    holder.bottomRightUnit.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenter.setText(String.valueOf(workout.getHeartRate()));
                    holder.bottomCenterUnit.setText(context.getResources().getString(R.string.unit_bpm));
                    // These views are set back to VISIBLE because a recycled holder may come from
                    // a phone row that made them INVISIBLE.
                    holder.bottomCenter.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnit.setVisibility(View.VISIBLE);
                    break;
                case PHONE_SPORT:
                    // For phone sessions, a zero step count, zero speed or zero distance is shown
                    // as "--" instead of a number.
                    if (workout.getDuration() == 0) {
                        holder.value.setText("--");
                    } else {
                        holder.value.setText(StringUtils.formatInteger(workout.getDuration()));
                    }

                    holder.unit.setText(context.getResources().getString(R.string.unit_steps));
                    if (workout.getSpeed() == 0) {
                        holder.bottomLeft.setText("--");
                    } else {
                        holder.bottomLeft.setText(StringUtils.formatDecimal(2, UnitUtils.toImperial(workout.getSpeed() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    }

                    holder.bottomLeftUnit.setText(UnitUtils.getLongDistanceUnit());
                    if (workout.getDistance() == 0) {
                        holder.bottomRight.setText("--");
                    } else {
                        holder.bottomRight.setText(String.valueOf((int) workout.getDistance()));
                    }

                    holder.bottomRightUnit.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenter.setText(String.valueOf(workout.getHeartRate()));
                    holder.bottomCenterUnit.setText(context.getResources().getString(R.string.unit_bpm));
                    // INVISIBLE hides the heart rate while keeping its layout space, unlike GONE.
                    holder.bottomCenter.setVisibility(View.INVISIBLE);
                    holder.bottomCenterUnit.setVisibility(View.INVISIBLE);
                    break;
                // Running-type rows swap walk's order: the speed-derived figure becomes the
                // headline with the long distance unit, and steps move to bottom left.
                case RUN:
                case HIKE:
                case TRAIL_RUN:
                case RUN_INDOOR:
                case TREADMILL:
                    holder.value.setText(StringUtils.formatDecimal(2, UnitUtils.toImperial(workout.getSpeed() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unit.setText(UnitUtils.getLongDistanceUnit());
                    holder.bottomLeft.setText(StringUtils.formatInteger(workout.getDuration()));
                    holder.bottomLeftUnit.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomRight.setText(String.valueOf((int) workout.getDistance()));
                    holder.bottomRightUnit.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenter.setText(String.valueOf(workout.getHeartRate()));
                    holder.bottomCenterUnit.setText(context.getResources().getString(R.string.unit_bpm));
                    holder.bottomCenter.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnit.setVisibility(View.VISIBLE);
                    break;
                // Any other type shows getDistance() in kcal as the headline and hides all six
                // bottom views with GONE.
                default:
                    holder.value.setText(String.valueOf((int) workout.getDistance()));
                    holder.unit.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomLeft.setVisibility(View.GONE);
                    holder.bottomLeftUnit.setVisibility(View.GONE);
                    holder.bottomRight.setVisibility(View.GONE);
                    holder.bottomRightUnit.setVisibility(View.GONE);
                    holder.bottomCenter.setVisibility(View.GONE);
                    holder.bottomCenterUnit.setVisibility(View.GONE);
                    break;
            }

            // The icon resource comes from getSportIconRes and is resolved through
            // SkinCompatResources, so the active skin can supply it.
            holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, getSportIconRes(workout.getSportType())));
            // Card and icon backgrounds are built in code from sizes converted by
            // DisplayUtils.dp2px and from skin theme colors.
            holder.contentLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, context), DisplayUtils.dp2px(10.0F, context), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            holder.iconLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            // Tagging the view with the record lets the click handler read the record bound most
            // recently, so a recycled row reports what it currently shows.
            holder.itemView.setTag(workout);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkoutRecord r = (WorkoutRecord) v.getTag();
                    listener.onClickItem(r.getTimestamp(), r.getSportType());
                }
            });
            // Only the timestamp is tagged on the delete area; it is the key handed to the
            // listener's delete.
            holder.deleteLayout.setTag(Long.valueOf(workout.getTimestamp()));
            holder.deleteLayout.setOnClickListener(view -> onDeleteItemClick(view));
        } else if (holder instanceof SportListAdapter.SingleSportViewHolder) {
            WorkoutRecord workout = sports.get(position);
            holder.name.setText(StringUtils.getSportName(workout.getSportType()));
            String time = DateUtils.formatDateTime(DateUtils.toDate(workout.getStartTime() * 1000L)) + "    " + DateUtils.formatDuration(workout.getCalories());
            holder.time.setText(time);
            holder.deleteText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));
            // Non-distance types fall to the default case here, which shows getDistance() in kcal.
            SportType type = SportType.valueOf(workout.getSportType());
            switch (type) {
                case WALK:
                    holder.value.setText(StringUtils.formatInteger(workout.getDuration()));
                    holder.unit.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomLeft.setText(StringUtils.formatDecimal(2, UnitUtils.toImperial(workout.getSpeed() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    break;
                case RUN:
                case HIKE:
                case TRAIL_RUN:
                case RUN_INDOOR:
                case TREADMILL:
                    holder.value.setText(StringUtils.formatDecimal(2, UnitUtils.toImperial(workout.getSpeed() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unit.setText(UnitUtils.getLongDistanceUnit());
                    break;
                default:
                    holder.value.setText(String.valueOf((int) workout.getDistance()));
                    holder.unit.setText(context.getResources().getString(R.string.unit_kcal));
                    break;
            }

            holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, getSportIconRes(workout.getSportType())));
            holder.contentLayout.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, context), DisplayUtils.dp2px(10.0F, context), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            holder.iconLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            holder.itemView.setTag(workout);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkoutRecord r = (WorkoutRecord) view.getTag();
                    listener.onClickItem(r.getTimestamp(), r.getSportType());
                }
            });
            holder.deleteLayout.setTag(Long.valueOf(workout.getTimestamp()));
            // Delete taps here go through onDeleteSingleClick, which forwards the tagged timestamp
            // the same way the full-row handler does.
            holder.deleteLayout.setOnClickListener(view -> onDeleteSingleClick(view));
        }

    }

    /**
     * Reads the Long tagged at bind time, so the deleted record is the one the row showed when
     * tapped.
     */
    private void onDeleteItemClick(View view) {
        Long timeStamp = (Long) view.getTag();
        listener.delete(timeStamp);
    }

    private void onDeleteSingleClick(View view) {
        Long timeStamp = (Long) view.getTag();
        listener.delete(timeStamp);
    }

    /**
     * Maps the raw sport code straight to a drawable without going through SportType. Codes 4 and
     * 14 share the indoor icon, and any code not listed, such as 9, 10, 16 or anything above 24,
     * gets other_icon.
     */
    public final int getSportIconRes(int sportType) {
        switch (sportType) {
            case 0:
                return R.drawable.walk_icon;
            case 1:
                return R.drawable.run_icon;
            case 2:
                return R.drawable.bike_icon;
            case 3:
                return R.drawable.hike_icon;
            case 4:
            case 14:
                return R.drawable.indoor_icon;
            case 5:
                return R.drawable.outdoor_icon;
            case 6:
                return R.drawable.basketball_type_icon;
            case 7:
                return R.drawable.tennis_type_icon;
            case 8:
                return R.drawable.badminton_type_icon;
            case 11:
                return R.drawable.elliptical_icon;
            case 12:
                return R.drawable.yoga_icon;
            case 13:
                return R.drawable.football_icon;
            case 15:
                return R.drawable.fitness_icon;
            case 17:
                return R.drawable.rope_icon;
            case 18:
                return R.drawable.swim_icon;
            case 19:
                return R.drawable.base_icon;
            case 20:
                return R.drawable.free_sport;
            case 21:
                return R.drawable.sport_cricket;
            case 22:
                return R.drawable.sport_rowing_machine;
            case 23:
                return R.drawable.sport_indoor_cycle;
            case 24:
                return R.drawable.sport_hiit;
            default:
                return R.drawable.other_icon;
        }
    }

    /**
     * Holds every view of the full layout, looked up once when the row is inflated.
     */
    public static class SportViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public ImageView icon;
        public TextView value;
        public TextView unit;
        public TextView bottomLeft;
        public TextView bottomLeftUnit;
        public TextView bottomCenter;
        public TextView bottomCenterUnit;
        public TextView bottomRight;
        public TextView bottomRightUnit;
        public TextView deleteText;
        public View deleteLayout;
        public ConstraintLayout contentLayout;
        public ConstraintLayout iconLayout;

        public SportViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_sport_name);
            time = itemView.findViewById(R.id.tv_sport_time);
            iconLayout = itemView.findViewById(R.id.layout_sport_icon);
            icon = itemView.findViewById(R.id.iv_icon);
            value = itemView.findViewById(R.id.tv_value);
            unit = itemView.findViewById(R.id.tv_unit);
            bottomLeft = itemView.findViewById(R.id.tv_bottom_left);
            bottomLeftUnit = itemView.findViewById(R.id.tv_bottom_left_unit);
            bottomCenter = itemView.findViewById(R.id.tv_bottom_center);
            bottomCenterUnit = itemView.findViewById(R.id.tv_bottom_center_unit);
            bottomRight = itemView.findViewById(R.id.tv_bottom_right);
            bottomRightUnit = itemView.findViewById(R.id.tv_bottom_right_unit);
            contentLayout = itemView.findViewById(R.id.layout_content);
            deleteText = itemView.findViewById(R.id.tv_delete);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
        }
    }

    /**
     * The superclass constructor fills all fields; this class's type is what onBindViewHolder
     * checks to choose the compact path.
     */
    public static class SingleSportViewHolder extends SportViewHolder {
        public SingleSportViewHolder(View itemView) {
            super(itemView);
            TextView name = itemView.findViewById(R.id.tv_sport_name);
            TextView time = itemView.findViewById(R.id.tv_sport_time);
            ConstraintLayout iconLayout = itemView.findViewById(R.id.layout_sport_icon);
            ImageView icon = itemView.findViewById(R.id.iv_icon);
            TextView value = itemView.findViewById(R.id.tv_value);
            TextView unit = itemView.findViewById(R.id.tv_unit);
            ConstraintLayout contentLayout = itemView.findViewById(R.id.layout_content);
            TextView deleteText = itemView.findViewById(R.id.tv_delete);
            View deleteLayout = itemView.findViewById(R.id.layout_delete);
        }
    }

}
