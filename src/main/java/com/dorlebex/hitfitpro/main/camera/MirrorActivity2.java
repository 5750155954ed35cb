package com.dorlebex.hitfitpro.main.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;

import app.log.AppLogger;
import app.log.LogCategory;
import app.model.count.IntHolder;
import app.session.AppSession;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.watch.core.data.io.WatchIoInterface;
import skin.support.content.res.SkinCompatResources;

/**
 * Phone camera opened by the watch's camera key (IntHolder 2 on the home page): the front camera
 * as a mirror. While it is open the watch is told so, and its shutter key (IntHolder 1) takes a
 * photo into the gallery, as the on-screen button does; IntHolder 0 (camera closed on the watch)
 * closes this page.
 */
public class MirrorActivity2 extends BaseActivity implements TextureView.SurfaceTextureListener {

    public ImageView backIcon;
    public TextView titleText;
    public TextureView previewView;
    public ImageView shutterIcon;

    public Camera camera;
    /**
     * Blocks a second takePicture before the first callback has run. releaseCamera resets it.
     */
    public boolean takingPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_mirror);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        previewView = (TextureView) findViewByIds(R.id.texture_preview);
        shutterIcon = (ImageView) findViewByIds(R.id.iv_shutter);

        titleText.setText(getString(R.string.user_device_camera));
        shutterIcon.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(4.0F, this), 0, 1,
                SkinCompatResources.getColor(this, R.color.theme_color),
                SkinCompatResources.getColor(this, R.color.common_text_color_white)));
        backIcon.setOnClickListener(v -> finish());
        shutterIcon.setOnClickListener(v -> takePhoto());
        previewView.setSurfaceTextureListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watch is told "open" on every resume and "closed" on every pause, so its shutter key
        // only works while this page is in front.
        setWatchCameraOpen(true);
        // When coming back from a pause the texture already exists and its callback will not fire
        // again, so the camera is opened here.
        if (previewView.isAvailable()) {
            openCamera(previewView.getSurfaceTexture());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on every pause so other apps can use the camera.
        releaseCamera();
        setWatchCameraOpen(false);
    }

    /** Tells the watch whether the phone camera is open, so that its shutter key works. */
    public final void setWatchCameraOpen(boolean open) {
        WatchIoInterface watchIo = AppSession.getAppContext().getDeviceManager();
        if (watchIo != null) {
            watchIo.setCameraStatus2(open);
        }
    }

    /** Opens the front camera (the first one when there is none) and previews it on the texture. */
    public final void openCamera(SurfaceTexture texture) {
        // Both onResume and the texture callback may call this, and an open camera is kept.
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        // Camera 0 is used when no front camera is found.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        // Re-reads the info for the chosen id, because after a loop without a front camera it
        // holds the last camera inspected.
        Camera.getCameraInfo(cameraId, info);
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation(info));
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            // The camera is in use by another app or the texture went away.
            AppLogger.getInstance().log(LogCategory.CONNECT, "MirrorActivity2", "openCamera: " + e.getMessage());
            // Leaves camera null again, so the next resume or texture callback can retry.
            releaseCamera();
        }
    }

    /** Preview rotation for the screen's current rotation; the front camera's preview is mirrored. */
    public final int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the rotation is inverted. Example: sensor 270 with
            // screen rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example for a back camera: sensor 90 with screen rotation 90 gives (90 - 90 + 360) % 360
        // = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    public final void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        takingPicture = false;
    }

    /** Takes a photo, saves it to the gallery and goes back to the preview. */
    public final void takePhoto() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        // The preview stops after a picture, so the callback restarts it. The camera may have been
        // released in the meantime, hence the null check.
        camera.takePicture(null, null, (data, cam) -> {
            savePhoto(data);
            takingPicture = false;
            if (camera != null) {
                camera.startPreview();
            }
        });
    }

    /** Writes the JPEG to the cache, then copies it into the system image store. */
    public final void savePhoto(byte[] jpeg) {
        try {
            File dir = new File(getCacheDir(), "camera");
            dir.mkdirs();
            // The millisecond timestamp gives each shot its own file name.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
            String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), "");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath)));
            Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /** The watch's camera keys: 1 takes a photo, 0 closes the camera. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(IntHolder event) {
        // Other values are ignored here.
        if (event.getValue() == 1) {
            takePhoto();
        } else if (event.getValue() == 0) {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        // Returning true lets TextureView release the texture now that the camera no longer draws
        // into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
