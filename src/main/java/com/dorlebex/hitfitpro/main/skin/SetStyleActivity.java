/*
 * Hosts the theme picker, where two tabs switch between a preset style list fragment and a DIY
 * fragment in one container. The page background and back icon are painted from the current skin
 * resources. A gallery pick (request 1001) is tiled to the screen size on a worker thread and
 * handed to listeners as a TextItem event. showPreview opens PreviewActivity, and its result
 * either stores the DIY config and custom image and closes, reloads the style and closes, or, when
 * cancelled, only repaints the background through refreshBg.
 */
package com.dorlebex.hitfitpro.main.skin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.FragmentTransaction;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.model.text.TextItem;
import app.skin.ThemeManager;
import app.skin.ThemeSettings;
import app.theme.style.DiyStyleFragment;
import app.theme.style.StyleListFragment;
import app.theme.style.ThemeBitmapTiler;
import app.theme.style.ThemeChangeListener;
import app.tracking.AnalyticsEvents;
import app.util.ImageUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class SetStyleActivity extends BaseActivity implements View.OnClickListener, ThemeChangeListener {

    TextView styleTab, diyTab, diyIndicator, styleIndicator;
    /**
     * Tag of the visible fragment, "STYLE" or "STYLE_DIY"; the same strings are the
     * fragment-manager tags used to find existing fragments.
     */
    String currentTab = "STYLE";
    StyleListFragment styleFragment;
    DiyStyleFragment diyFragment;
    ImageView backButton;

    /**
     * 页面背景
     */
    private LinearLayout contentBgLayout;
    private ImageView bgImage2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_style);
        styleTab = findViewById(R.id.tv_style);
        diyTab = findViewById(R.id.tv_diy);
        backButton = findViewById(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        diyIndicator = findViewById(R.id.view_tv_diy);
        styleIndicator = findViewById(R.id.view_tv_style);

        ConstraintLayout bgContent = findViewById(R.id.layout_content);

        bgImage2 = findViewById(R.id.iv_bg_img);
        contentBgLayout = findViewById(R.id.layout_content_bg);

        styleTab.setOnClickListener(this);
        diyTab.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Shows the preset list first; showFragment reuses fragments the manager restored after
        // recreation instead of adding duplicates.
        showFragment(currentTab);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        //页面背景
        int bgColor = SkinCompatResources.getColor(this, R.color.theme_bg_color);
        contentBgLayout.setBackgroundColor(bgColor);
        Drawable bgDrawable = SkinCompatResources.getDrawable(this, R.drawable.theme_bg);
        bgImage2.setImageDrawable(bgDrawable);

        if (backButton != null) {
            int textColor = SkinCompatResources.getColor(this, R.color.theme_text_color);
            backButton.setColorFilter(textColor);
        }

        // Logs the page visit; onDestroy sends the matching time event.
        sendFirebase(AnalyticsEvents.SKIN_PAGE);
    }

    @Override
    public void onCallBack() {
        refreshBg();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_style) {
            // Each tab switches only when the other one is showing, so repeated taps commit no
            // extra transactions.
            if (!currentTab.equals("STYLE")) {
                currentTab = "STYLE";
                showFragment(currentTab);
            }

        } else if (v.getId() == R.id.tv_diy) {
            if (currentTab.equals("STYLE")) {
                currentTab = "STYLE_DIY";
                showFragment(currentTab);
            }

        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public void showMainFragment() {
    }

    public void showFragment(String name) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fields are null after recreation even though the manager restored the fragments, so
        // they are looked up by tag first.
        if (styleFragment == null) {
            styleFragment = (StyleListFragment) getSupportFragmentManager().findFragmentByTag("STYLE");
        }
        if (diyFragment == null) {
            diyFragment = (DiyStyleFragment) getSupportFragmentManager().findFragmentByTag("STYLE_DIY");
        }
        if (name.equals("STYLE")) {
            if (styleFragment == null) {
                styleFragment = new StyleListFragment();
                transaction.add(R.id.content_view, styleFragment, "STYLE");
            }
            // Passes this activity to the list as its ThemeChangeListener each time the tab is
            // shown.
            styleFragment.onThemeChanged(this);
            transaction.show(styleFragment);
            if (diyFragment != null) {
                transaction.hide(diyFragment);
            }
            diyIndicator.setVisibility(View.GONE);
            styleIndicator.setVisibility(View.VISIBLE);
        } else {
            if (diyFragment == null) {
                diyFragment = new DiyStyleFragment();
                transaction.add(R.id.content_view, diyFragment, "STYLE_DIY");
            }
            transaction.show(diyFragment);
            if (styleFragment != null) {
                transaction.hide(styleFragment);
            }
            diyIndicator.setVisibility(View.VISIBLE);
            styleIndicator.setVisibility(View.GONE);
        }
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the gallery-pick request; every other code, including 101 from showPreview, goes
        // to the else branch.
        if (requestCode == 1001) {
                    if (resultCode != RESULT_OK || data == null) {
                        return;
                    }
                    // The dialog stays up until one of the handler posts below dismisses it, on
                    // success or on failure.
                    showLoadingDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // data is present here, because cancelled picks return above.
                                Uri selectedImage = data.getData();
                                // Resolves the content Uri to a file path through ImageUtils, then
                                // wraps it again so getPath yields a plain file path.
                                selectedImage = Uri.parse(ImageUtils.getFilePath(SetStyleActivity.this, selectedImage));
                                File file = new File(selectedImage.getPath());
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                // Full display size in pixels, so the tile covers the screen; a
                                // 1080x2340 display gives tileAndSave width 1080 and height 2340.
                                Display display = SetStyleActivity.this.getWindow().getWindowManager().getDefaultDisplay();
                                DisplayMetrics metrics = new DisplayMetrics();
                                display.getMetrics(metrics);
                                int mHeightPixels = metrics.heightPixels;
                                int mWidthPixels = metrics.widthPixels;

                                String path = ThemeBitmapTiler.getInstance().tileAndSave(SetStyleActivity.this, mWidthPixels, mHeightPixels, bitmap);
                                Log.d("SetStyleActivity", "onActivityResult: "+file.getAbsolutePath());
                                // Listeners receive the saved tile path as a TextItem; this post
                                // happens on the worker thread.
                                EventBus.getDefault().post(new TextItem(path));

                                // Dialog changes must run on the main thread, hence the handler
                                // post.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadDialog();
                                    }
                                });
                            } catch (Exception e) {
                                // Any failure while resolving, decoding or tiling ends here: the
                                // dialog closes and a failure toast is shown.
                                e.printStackTrace();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadDialog();
                                        Toast.makeText(SetStyleActivity.this, R.string.toast_fail, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();

        } else {
            //resultCode == 0 时重置页面背景
            if (resultCode == 0) {
                // PreviewActivity's cancel button finishes without a result, which arrives here as
                // RESULT_CANCELED (0).
                refreshBg();

            } else {
                //主题选择完成退出
                boolean isSave = false;
                if (data != null) {
                    // PreviewActivity's confirm sends result code 1 with save=true, plus the saved
                    // image path when it had a bitmap.
                    isSave = data.getBooleanExtra("save", false);
                }
                if (isSave) {
                    if (diyFragment != null) {
                        // Stores the DIY fragment's current config only when that tab has been
                        // created.
                        ThemeSettings config = diyFragment.getThemeConfig();
                        ThemeManager.getInstance().saveThemeConfig(config);
                    }
                    // data is non-null here, because isSave can only be true when data was
                    // present.
                    String path = data.getStringExtra("path");
                    if(!TextUtils.isEmpty(path)){
                        ThemeManager.getInstance().saveCustomStyle(path);
                    }
                    if (this.diyFragment != null) {
                        // Reloads the DIY list so the just-saved custom style appears.
                        this.diyFragment.initStyleList();
                    }
                } else {
                    // A non-zero result without save restores the stored style and repaints before
                    // closing.
                    ThemeManager.getInstance().loadStyle(this);
                    //refresh
                    refreshBg();
                    Toast.makeText(HitFitApplication.getInstance(), getString(R.string.toast_switchTheme), Toast.LENGTH_SHORT).show();
                }
                // Both non-cancel outcomes close this screen.
                finish();
            }
        }
    }

    public void showPreview(final ThemeSettings config) {
        // new Handler() binds to the calling thread's looper, so showPreview must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SetStyleActivity.this, PreviewActivity.class);
                intent.putExtra("type", 0);
                // ThemeSettings travels as a Serializable extra; PreviewActivity reads it back
                // with getSerializableExtra.
                intent.putExtra("config", config);
                // Request code 101 routes the result to the else branch of onActivityResult.
                SetStyleActivity.this.startActivityForResult(intent, 101);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (diyFragment != null && diyFragment.isAdded()){
            transaction.remove(diyFragment);
        }
        if (styleFragment != null && styleFragment.isAdded()){
            transaction.remove(styleFragment);
        }
        // The activity is stopped by now, so a plain commit would throw.
        transaction.commitAllowingStateLoss();
        super.onDestroy();
        // Pairs with sendFirebase in onCreate.
        sendFirebaseTime(AnalyticsEvents.SKIN_PAGE);
    }

    /**
     * 刷新页面背景
     */
    public void refreshBg() {
        // Colors are read when the runnable fires, 300 ms later, so the views show the skin active
        // at that moment rather than at call time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int bgColor = SkinCompatResources.getColor(SetStyleActivity.this, R.color.theme_bg_color);
                contentBgLayout.setBackgroundColor(bgColor);
                Drawable bgDrawable = SkinCompatResources.getDrawable(SetStyleActivity.this, R.drawable.theme_bg);
                bgImage2.setImageDrawable(bgDrawable);
                if (backButton != null) {
                    int textColor = SkinCompatResources.getColor(SetStyleActivity.this, R.color.theme_text_color);
                    backButton.setColorFilter(textColor);
                }
            }
        }, 300);
    }
}
