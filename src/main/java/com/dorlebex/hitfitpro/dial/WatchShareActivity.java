/*
 * Presents a share card for a watch face. The card holds a preview image read from a path stored
 * in preferences, the current date and time, and the user's last name, and it spins and grows into
 * view the first time the window gains focus after setup. When the animation ends, the close, save
 * and share buttons appear, and a toggle row is shown only while the SHOW_WATCH_SHARE preference
 * is still true. If that toggle is selected when the screen is destroyed, the preference is
 * written false. Save renders contentLayout to a PNG in the cache directory and inserts it into
 * the media gallery. Share renders the same view and passes it to DialUpdateShareHelper with
 * shareLayout.
 */
package com.dorlebex.hitfitpro.dial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.DateUtils;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.db.entity.UserInfo;
import app.dial.firmware.DialUpdateShareHelper;

import java.io.File;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class WatchShareActivity extends BaseActivity {
    public View contentLayout;
    public View backgroundLayout;
    public View buttonLayout;
    public LinearLayout shareLayout;
    public CustomSelectView selectView;
    public View contentWrapper;
    public ImageView watchImage;
    public ImageView closeButton;
    public TextView shareText;
    public TextView saveText;
    public TextView downloadTime;
    /**
     * Runs on the main looper and is passed to the share helper and used for a delayed post after
     * the animation.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }

        }
    };
    /**
     * Set true only at the end of onCreate, after a current user is found, and cleared on first
     * use, so the entrance animation plays at most once.
     */
    public boolean pendingAnimation;
    public TextView userName;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Flag Android 8.0 to 9 before the base class sets up the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Covers API levels 26 through 28 inclusive; the isAndroid8 field belongs to
            // BaseActivity.
            isAndroid8 = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_share);
        contentLayout = findViewById(R.id.layout_content_test);
        backgroundLayout = findViewById(R.id.layout_content_bg);
        buttonLayout = findViewById(R.id.layout_content_btn);
        selectView = findViewById(R.id.view_select);
        watchImage = findViewById(R.id.iv_watch);
        shareLayout = findViewById(R.id.layout_share);
        // Direct touches on the toggle are disabled, so it changes only through the buttonLayout
        // click listener.
        selectView.setCanTouch(false);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Sizes the background to the full display in pixels, for example 1080 by 2340. The cast
        // requires the parent of backgroundLayout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backgroundLayout.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        backgroundLayout.setLayoutParams(layoutParams);

        contentWrapper = findViewById(R.id.layout_content_w);
        closeButton = findViewById(R.id.iv_close);
        shareText = findViewById(R.id.tv_text_share);
        saveText = findViewById(R.id.tv_text_save);
        downloadTime = findViewById(R.id.tv_download_time);
        userName = findViewById(R.id.tv_user_name);
        // Both buttons get the same theme-coloured shape, built with a 20 dp value converted to
        // pixels for this screen's density.
        shareText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        saveText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // Day, month and four-digit year, then 24-hour time, captured once when the screen opens.
        downloadTime.setText(DateUtils.formatDate(System.currentTimeMillis(), "dd / MM / yyyy HH:mm"));

        String path = PrefsUtils.getString2(this, "WATCH_FACE_SHARE_PRE", "");
        // If the stored file is missing or cannot be decoded, decodeFile returns null and the
        // image view stays blank.
        watchImage.setImageBitmap(BitmapFactory.decodeFile(path));

        UserInfo currentUser = DataManager.getInstance().getCurrentUser();
        // Without a current user, setup stops here. The name and card backgrounds are not set, no
        // click listeners are attached, and pendingAnimation stays false, so the card never
        // animates in.
        if (currentUser == null) {
            return;
        }

        userName.setText(currentUser.getLastName());
        contentLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        // Near-white with an alpha of 0xE5, about 90 percent opaque.
        contentWrapper.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(6, this), 0, 0, Color.parseColor("#E5FEFEFE")));
        closeButton.setOnClickListener(this::onCloseClick);
        shareText.setOnClickListener(this::onShareClick);
        saveText.setOnClickListener(this::onSaveClick);
        pendingAnimation = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectView != null) {
            // The toggle state is saved only here; tapping the row during the session changes only
            // the view.
            if (selectView.isSelect()) {
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus gain after onCreate armed the flag; clearing the flag first
        // keeps later focus changes from replaying the animation.
        if (hasFocus && pendingAnimation) {
            pendingAnimation = false;
            contentLayout.setVisibility(View.VISIBLE);
            ObjectAnimator rotationYAnimator = ObjectAnimator.ofFloat(contentLayout, "rotationY", 0f, 360f);
            // Keyframes are evenly spaced over the duration, so the scale rises from 1 percent to
            // full size in the first half (750 ms of 1500) and holds there while the 360-degree Y
            // rotation finishes.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.01f, 1f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.01f, 1f, 1f);
            float cameraDistance = 25000;
            // A large camera distance reduces perspective distortion while the view rotates around
            // its Y axis.
            contentLayout.setCameraDistance(cameraDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            // The duration set on the AnimatorSet applies to all three animators played together.
            animatorSet.setDuration(1500);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(rotationYAnimator).with(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    closeButton.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.VISIBLE);
                    // The default of true means the row is shown until a false value has been
                    // stored by onDestroy.
                    boolean currentStatus = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", true);
                    buttonLayout.setVisibility(currentStatus ? View.VISIBLE : View.GONE);

                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the selection on each tap of the row.
                            selectView.setSelect(!selectView.isSelect());
                        }
                    });

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                }
            });
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        shareScreenshot();
    }

    private void onSaveClick(View v) {
        saveScreenshot();
    }

    public final void saveToGallery(File sourceFile) {
        try {
            // insertImage copies the file into the media store and returns a URI string, which is
            // then broadcast to the media scanner. Any exception is caught and printed, and the
            // caller continues either way.
            String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), sourceFile.getAbsolutePath(), sourceFile.getName(), "");
            Uri imageUri = Uri.parse(imagePath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveScreenshot() {
        // The millisecond timestamp gives each save its own file name in the cache directory's
        // share2 folder.
        String fileName = HitFitApplication.getInstance().getCacheDir() + "/share2" + "/share_watch" + System.currentTimeMillis() + ".png";
        DialUpdateShareHelper helper = new DialUpdateShareHelper(this);
        // Renders the card at its current on-screen size. The save button only appears after the
        // animation, by which point the view has been laid out.
        Bitmap contentShot = helper.renderViewToBitmap(contentLayout, contentLayout.getWidth(), contentLayout.getHeight());
        new DialUpdateShareHelper(this).saveBitmapToPath(contentShot, fileName);
        saveToGallery(new File(fileName));
        // Shown after every save attempt, because saveToGallery reports no result.
        Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    public final void shareScreenshot() {
        DialUpdateShareHelper watch = new DialUpdateShareHelper(this);
        // Uses the same rendering as saving, but builds the share card from the bitmap in memory
        // without writing a file here.
        Bitmap contentShot = watch.renderViewToBitmap(contentLayout, contentLayout.getWidth(), contentLayout.getHeight());
        DialUpdateShareHelper helper = new DialUpdateShareHelper(this);
        // The helper receives the share container, the rendered card, this activity and the
        // main-looper handler.
        helper.buildDialPushShareCard(shareLayout, contentShot, this, handler);
    }
}
