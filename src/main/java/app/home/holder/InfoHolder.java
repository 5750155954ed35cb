/*
 * Binds the header row of the home list. It shows a day-of-month badge, a greeting with the user's
 * last name, an avatar and three activity totals. Taps on six of its views are routed to the
 * adapter's callback as indexes 0 to 5. bindData rebuilds the skinned backgrounds and parses the
 * adapter's title as a date. It builds cards through HomeDataHelper and resolves the user, falling
 * back to a profile from HealthHelper when none is stored. The avatar is either loaded from its
 * URL with Glide or chosen by gender. The holder's context is the MainActivity passed in rather
 * than the item view's context.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.health2.WatchFaceInfo;
import app.health2.WidgetInfo;
import app.home.banner.MainTwoAdapter;
import app.home.dashboard.HomeDataHelper;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.welcome.HealthHelper;

import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class InfoHolder extends RecyclerView.ViewHolder {
    public Context context;
    public MainTwoAdapter dataProvider;
    public ImageView sideIcon;
    public TextView dateText;
    public TextView disText;
    public TextView stepText;
    public TextView calText;
    public View dateLayout;
    public View headView;
    public View dataLayout;
    public TextView nameText;
    public ImageView personalIcon;

    /**
     * The activity becomes the context, so getString, skin lookups and Glide.with all work against
     * that activity.
     */
    public InfoHolder(@NonNull View itemView, MainTwoAdapter adapter, MainActivity mainActivity) {
        super(itemView);
        context = mainActivity;
        dataProvider = adapter;
        sideIcon = (ImageView) itemView.findViewById(R.id.iv_side);
        personalIcon = (ImageView) itemView.findViewById(R.id.iv_personal);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        disText = (TextView) itemView.findViewById(R.id.tv_dis_value);
        stepText = (TextView) itemView.findViewById(R.id.tv_step_value);
        calText = (TextView) itemView.findViewById(R.id.tv_cal_value);
        dateLayout = itemView.findViewById(R.id.layout_date);
        dataLayout = itemView.findViewById(R.id.layout_data);
        headView = itemView.findViewById(R.id.view_person_head);
    }

    public void bindData(List<WidgetInfo> items) {

        // The backgrounds are recreated on every bind, so their skin colors are read fresh each
        // time the row is bound.
        dateLayout.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(10, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        dataLayout.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(30, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));

        headView.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(6, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        Calendar calendar = Calendar.getInstance();
        // The title is parsed as a date into milliseconds, and only its day of month is shown. A
        // title for the 9th displays "9".
        calendar.setTimeInMillis(DateUtils.parseDateToMillis(dataProvider.getTitle()));

        dateText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_date_color_two));

        // The card list is requested for the adapter's title date.
        List<WatchFaceInfo> cards = new HomeDataHelper(DateUtils.getTodayDate()).buildActivityCards(HitFitApplication.getInstance(), dataProvider.getTitle());
        UserInfo user=DataManager.getInstance().getCurrentUser();
        // When no user is stored, a profile from HealthHelper is used so that the greeting and the
        // icon still have data.
        if(user==null){
            user=HealthHelper.createProfile();
        }
        // The Glide listener below captures the user, and Java only lets anonymous classes capture
        // effectively final locals. Because user is reassigned above, it is copied into this final
        // variable.
        UserInfo currentUser = user;
        nameText.setText( context.getString(R.string.mainPage_hello)+ " " +currentUser.getLastName());

        // A null or empty URL skips Glide and shows the gender icon directly.
        if (TextUtils.isEmpty(currentUser.getIconUrl())) {
            setPersonalIcon(currentUser);
        }else {
            // CircleCrop makes the loaded avatar circular.
            RequestOptions requestOptions  = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(context).load(currentUser.getIconUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On load failure the gender icon is shown instead; returning true keeps
                    // Glide from applying its own failure handling over it.
                    applyUser(InfoHolder.this,currentUser);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide place the loaded image into personalIcon itself.
                    return false;
                }
            }) .apply(requestOptions) .into(personalIcon);
        }

        // At least three cards are needed. With fewer, the three totals keep their previous text.
        // Card 0 goes to steps, card 1 to calories and card 2 to distance.
        if (cards != null && cards.size() > 2) {
            WatchFaceInfo watchFaceInfo1 = cards.get(0);
            stepText.setText(watchFaceInfo1.getName());
            WatchFaceInfo watchFaceInfo3 = cards.get(2);
            disText.setText(watchFaceInfo3.getName());
            WatchFaceInfo watchFaceInfo2 = cards.get(1);
            calText.setText(watchFaceInfo2.getName());
        }

        // Listeners are set again on every bind. The index sent to the callback is 0 for side, 1
        // for date, 2 for personal icon, 3 for steps, 4 for distance and 5 for calories.
        sideIcon.setOnClickListener(this::onSideClick);
        dateText.setOnClickListener(this::onDateClick);
        personalIcon.setOnClickListener(this::onPersonalClick);
        stepText.setOnClickListener(this::onStepClick);
        disText.setOnClickListener(this::onDisClick);
        calText.setOnClickListener(this::onCalClick);

    }
    /**
     * Gives the anonymous Glide listener a way to reach the holder's setPersonalIcon.
     */
    public static void applyUser(InfoHolder holder, UserInfo user) {
        holder.setPersonalIcon(user);
    }
    /**
     * The callback is fetched from the adapter at click time, so one set after binding still
     * receives taps. When it is null, the tap is ignored.
     */
    private void onSideClick(View v) {
        if (dataProvider.getCallback()!=null){
            dataProvider.getCallback().onItemClick(0);
        }
    }

    private void onDateClick(View v) {
        if (dataProvider.getCallback()!=null){
            dataProvider.getCallback().onItemClick(1);
        }
    }

    private void onPersonalClick(View v) {
        if (dataProvider.getCallback()!=null){
            dataProvider.getCallback().onItemClick(2);
        }
    }

    private void onStepClick(View v) {
        if (dataProvider.getCallback()!=null){
            dataProvider.getCallback().onItemClick(3);
        }
    }

    private void onDisClick(View v) {
        if (dataProvider.getCallback()!=null){
            dataProvider.getCallback().onItemClick(4);
        }
    }

    private void onCalClick(View v) {
        if (dataProvider.getCallback()!=null){
            dataProvider.getCallback().onItemClick(5);
        }
    }

    /**
     * A gender value of true picks personal_icon_two and false picks the female drawable. A null
     * user leaves the current image unchanged.
     */
    public final void setPersonalIcon(UserInfo currentUser) {
        if (currentUser != null) {
            if (currentUser.isGender()) {
                personalIcon.setImageResource(com.boston.fit.R.drawable.personal_icon_two);
            } else {
                personalIcon.setImageResource(R.drawable.personal_icon_female_two);
            }
        }
    }
}
