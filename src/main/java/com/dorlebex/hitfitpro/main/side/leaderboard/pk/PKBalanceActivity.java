/*
 * Shows the result screen of a two-player PK match decoded from the JSON string in the intent's
 * "data" extra. onCreate decides which entry is the current user and sets the progress bar from
 * the score difference. It then loads both circular avatars with Glide, fills in the scores and
 * chooses the win or lose layout. winOrFail switches between the win and fail views, and
 * showWinnerMessage builds the highlighted winner text. The Glide failure listeners reach the
 * views through the static getters and replace a failed avatar with a text badge showing the
 * player's initial.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;

import app.data.DataManager;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.pk.model.PKPlayer;
import app.pk.model.PkUserList;
import com.google.gson.Gson;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PKBalanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are looked up once in onCreate; the blue views get the current user's
     * (player1) avatar and score, the red views the opponent's.
     */
    public ImageView mIvClose;
    public ImageView mRedIconBg;
    public ImageView mWinBg;
    public ImageView ivFail;
    public ImageView mBlueIconBg;
    public TextView mBlueValue;
    public TextView mRedValue;
    public TextView mIcon;
    public PKProgressView mPkProgressView;
    public TextView mTvText1;
    public TextView mTvName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_balance_1);
        mIvClose = (ImageView) findViewByIds(R.id.iv_close);
        mRedIconText = (TextView) findViewByIds(R.id.tv_red_icon);
        mBlueIconText = (TextView) findViewByIds(R.id.tv_blue_icon);
        mWinnerIcon = (ImageView) findViewByIds(R.id.iv_icon);
        ivFail = (ImageView) findViewByIds(R.id.pk_fail);
        mRedIconBg = (ImageView) findViewByIds(R.id.red_icon);
        mBlueIconBg = (ImageView) findViewByIds(R.id.blue_icon);
        mWinBg = (ImageView) findViewByIds(R.id.pk_win_bg);
        mBlueValue = (TextView) findViewByIds(R.id.tv_blue_value);
        mRedValue = (TextView) findViewByIds(R.id.tv_red_value);
        mIcon = (TextView) findViewByIds(R.id.tv_icon);
        mPkProgressView = (PKProgressView) findViewByIds(R.id.view_pk_progress);
        mTvText1 = (TextView) findViewByIds(R.id.tv_text1);
        mTvName = (TextView) findViewByIds(R.id.tv_name);
        mIvClose.setOnClickListener(this);
        mIvClose.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(15, this), 0, 0, SkinCompatResources.getColor(this, R.color.personal_back_bg)));
        mPkProgressView.setBgColor(SkinCompatResources.getColor(this, R.color.theme_text_color3));
        // A parse failure is printed and leaves pkUserList null, which closes the screen just
        // below.
        PkUserList pkUserList = null;
        String ps = getIntent().getStringExtra("data");
        try {
            pkUserList = new Gson().fromJson(ps, PkUserList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (pkUserList == null) {finish();return;}


        // A null player list also closes the screen; a list with fewer than two entries leaves the
        // layout as inflated, with nothing filled in.
        List<PKPlayer> players = pkUserList.getData2();
        if (players == null) {finish();return;}

        if (players.size() > 1) {
            PKPlayer player1, player2;
            // Only the first entry's id is compared with the current user's web id. player1 is the
            // current user whenever one of the two ids matches; otherwise the second entry is
            // used.
            String webId = DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId());
            if (players.get(0).getUserId().equals(webId)) {
                player1 = players.get(0);
                player2 = players.get(1);
            } else {
                player1 = players.get(1);
                player2 = players.get(0);
            }
            // For example, 12000 against 8000 gives 75, so the bar leans to the current user's
            // side.
            final int progress = calculateProgress(player1.getData(), player2.getData());
            mPkProgressView.setProgress(progress);
            mRedIconText.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(30, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
            mBlueIconText.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(40, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
            mIcon.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(66, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            // The initial badges start hidden and are only revealed by the onLoadFailed handlers
            // below.
            mRedIconText.setVisibility(View.GONE);
            mBlueIconText.setVisibility(View.GONE);
            // Both callbacks return false, so Glide still updates the target itself. onLoadFailed
            // also hides the avatar and shows the badge with the uppercased first letter of the
            // name, skipping the letter when the name is empty.
            Glide.with(this).load(player1.getHeadUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    PKBalanceActivity.getBlueIcon(PKBalanceActivity.this).setVisibility(View.INVISIBLE);
                    PKBalanceActivity.getBlueIconText(PKBalanceActivity.this).setVisibility(View.VISIBLE);
                    if (player1.getName().length() > 0) {
                        PKBalanceActivity.getBlueIconText(PKBalanceActivity.this).setText(player1.getName().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestOptions).into(mBlueIconBg);
            // Same failure handling for the opponent, applied to the red avatar and badge.
            Glide.with(this).load(player2.getHeadUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    PKBalanceActivity.getRedIcon(PKBalanceActivity.this).setVisibility(View.INVISIBLE);
                    PKBalanceActivity.getRedIconText(PKBalanceActivity.this).setVisibility(View.VISIBLE);
                    if (player2.getName().length() > 0) {
                        PKBalanceActivity.getRedIconText(PKBalanceActivity.this).setText(player2.getName().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(requestOptions).into(mRedIconBg);

            // Scores are floats truncated toward zero for display, so 1234.9 shows as 1234.
            mBlueValue.setText(String.valueOf((int) player1.getData()));
            mRedValue.setText(String.valueOf((int) player2.getData()));

            String headUrl;
            String playerName;
            boolean win = false;
            // The current user wins when the total is positive and their score is not lower. A tie
            // such as 50 vs 50 counts as a win, while 0 vs 0 falls to the else branch, where
            // headUrl and playerName are set but not used.
            if (player1.getData() + player2.getData() > 0 && player1.getData() >= player2.getData()) {
                headUrl = player1.getHeadUrl();
                playerName = player1.getName();
                win = true;
            } else {
                headUrl = player2.getHeadUrl();
                playerName = player2.getName();
            }
            winOrFail(win);
            if (win) {
                final String winnerName = playerName;
                mTvName.setText(winnerName);
                // winOrFail has just made mIcon visible, so it is hidden again here and only
                // reappears if the winner's avatar fails to load.
                mIcon.setVisibility(View.GONE);
                Glide.with(this).load(headUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        PKBalanceActivity.getWinnerIcon(PKBalanceActivity.this).setVisibility(View.INVISIBLE);
                        PKBalanceActivity.getWinnerText(PKBalanceActivity.this).setVisibility(View.VISIBLE);
                        if (winnerName.length() > 0) {
                            PKBalanceActivity.getWinnerText(PKBalanceActivity.this).setText(winnerName.substring(0, 1).toUpperCase());
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(requestOptions).into(mWinnerIcon);
                // The literal is substituted into the message and highlighted by
                // showWinnerMessage.
                showWinnerMessage("“1”");
            } else {
                mTvText1.setText(getString(R.string.pkLeader_loseBattleDesc));
            }
        }


    }

    /**
     * Maps the score difference to 0..100 with 50 as even. The difference is divided by 8000,
     * clamped to [-1, 1] and scaled by 50: 0 vs 10000 clamps to -1, giving 0. The int cast
     * truncates toward zero, so a deficit of 40 (-0.005 → -0.25) still yields 50.
     */
    public final int calculateProgress(float player1Score, float player2Score) {
        //差多少得满50% 差值8000相当于满血
        float angle = (player1Score - player2Score) / 8000;
        if (angle < -1) {angle = -1;}
        if (angle > 1) {angle = 1;}
        return (int) (angle * 50) + 50;
    }


    /**
     * Initial badges for the two avatars, declared here but assigned in onCreate like the other
     * views.
     */
    public TextView mRedIconText, mBlueIconText;

    /**
     * Shows the win background, winner avatar, name and badge and hides the fail image, or the
     * reverse. The caller may hide individual views again afterwards.
     */
    public void winOrFail(boolean win) {
        if (win) {
            ivFail.setVisibility(View.INVISIBLE);
            mWinBg.setVisibility(View.VISIBLE);
            mWinnerIcon.setVisibility(View.VISIBLE);
            mTvName.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mWinBg.setVisibility(View.INVISIBLE);
            mWinnerIcon.setVisibility(View.INVISIBLE);
            mTvName.setVisibility(View.INVISIBLE);
            mIcon.setVisibility(View.INVISIBLE);
            ivFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins three string resources, with a newline after the first and a space before the last,
     * then substitutes temp with String.format. Colors the first occurrence of temp with the
     * skin's rank color. If temp is absent from the formatted text, indexOf gives -1 and setSpan
     * throws, and the catch prints the error.
     */
    public final void showWinnerMessage(String temp) {
        String text1 = getResources().getString(R.string.pkLeader_bigWin) + "\n" + getString(R.string.pkLeader_winnerGet) + " " + getString(R.string.pkLeader_congratulate);
        String text = String.format(text1, temp);
        SpannableString style = null;
        try {
            style = new SpannableString(text);
            int start = text.indexOf(temp);
            style.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.personal_rank_game_bg)), start, start + temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            mTvText1.setText(text1);
        }
        mTvText1.setText(style);
    }

    /**
     * Only the close button registers this listener, so only it finishes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    public ImageView mWinnerIcon;

    /**
     * Static accessors the anonymous Glide listeners use to reach this activity's views;
     * getWinnerText returns mIcon, the winner's initial badge.
     */
    public static ImageView getBlueIcon(PKBalanceActivity activity) {
        return activity.mBlueIconBg;
    }

    public static TextView getBlueIconText(PKBalanceActivity activity) {
        return activity.mBlueIconText;
    }

    public static ImageView getRedIcon(PKBalanceActivity activity) {
        return activity.mRedIconBg;
    }

    public static TextView getRedIconText(PKBalanceActivity activity) {
        return activity.mRedIconText;
    }

    public static ImageView getWinnerIcon(PKBalanceActivity activity) {
        return activity.mWinnerIcon;
    }

    public static TextView getWinnerText(PKBalanceActivity activity) {
        return activity.mIcon;
    }

}
