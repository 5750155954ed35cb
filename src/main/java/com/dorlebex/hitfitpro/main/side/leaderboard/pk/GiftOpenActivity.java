/*
 * Parses a JSON BoxList from the "data" extra and displays its first box item: a reward line
 * chosen by the item's type and its picture loaded as a GIF. A parse failure finishes the activity
 * before any view is wired. onCreate sets giftType and onClick reads it later. The close button
 * always ends the screen, while the underlined detail text leads to MainActivity's watch page only
 * for type 1.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.model.event.BottomPageEvent;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.pk.model.BoxList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * 查看pk宝箱详情，会跳转到指定页面
 */
public class GiftOpenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both callbacks return false, which leaves normal handling to Glide, so the GIF or its
     * failure still reaches gifView as usual.
     */
    public RequestListener glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            return  false;
        }
    };

    public ImageView closeButton;
    public ImageView gifView;
    public ImageView textImage;
    public TextView textView;
    public TextView detailText;

    /**
     * Stays 0 when no box item is parsed, which keeps the detail link inactive in onClick.
     */
    public int giftType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_gift_open);

        detailText = findViewByIds(R.id.tv_text_detail);
        closeButton = findViewByIds(R.id.iv_close);
        textImage = findViewByIds(R.id.iv_text_img);
        gifView = findViewByIds(R.id.gif_view);
        textView = findViewByIds(R.id.tv_text);

        String dataString = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        BoxList list;
        try {
            // Gson returns null for a null string, so a missing extra reaches the null check below
            // rather than this catch.
            list = gson.fromJson(dataString, BoxList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Returning right after finish skips all the view wiring that follows.
            finish();
            return;
        }

        // Underlines the detail text so it reads as a link; anti-aliasing smooths the glyph edges.
        detailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        detailText.getPaint().setAntiAlias(true);
        closeButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        // The colour comes from SkinCompatResources, so the close button background follows the
        // active skin; 15 is converted from dp to pixels for this device.
        Drawable bg = ShapeFactory.createShape(0,
                DisplayUtils.dp2px(15, GiftOpenActivity.this),
                0,
                0,
                SkinCompatResources.getColor(GiftOpenActivity.this, R.color.personal_back_bg));
        closeButton.setBackground(bg);

        // 显示gif图片
        if(list != null) {
            List<BoxList.BoxItem> data2 = list.getData2();
            if (data2 != null && data2.size() > 0) {
                // Only the first item is shown, even when data2 holds several.
                BoxList.BoxItem boxItem = data2.get(0);
                textImage.setVisibility(View.VISIBLE);
                giftType = boxItem.getType();
                // Types 1 to 4 each set one reward line, and any other type leaves the layout's
                // text in place. Type 1 fills a formatted string resource with "1".
                switch (giftType){
                    case 1:
                        String watchText = getString(R.string.pkLeader_getwatchfaceKey);
                        String text = String.format(watchText, "1");
                        textView.setText(text);
                        break;
                    case 2:
                        textView.setText("Get 1 game theme key");
                        break;
                    case 3:
                        textView.setText("Get 1 app theme key");
                        break;
                    case 4:
                        textView.setText("Get 1 sleep music key");
                        break;
                }

                // DiskCacheStrategy.NONE keeps the GIF off disk, so it is fetched again each time
                // the screen opens.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this).asGif().apply(options).listener(glideListener).load(boxItem.getPicUrl()).into(gifView);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // The two checks are independent but compare different ids, so at most one branch runs per
        // click.
        if(v.getId() == R.id.iv_close) {
            finish();
        }
        if(v.getId() == R.id.tv_text_detail && giftType == 1) {
            // Opens MainActivity with JUMP_WATCH set and posts BottomPageEvent on the default
            // EventBus; this activity is not finished here.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("JUMP_WATCH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            EventBus.getDefault().post(new BottomPageEvent());
        }
    }
}
