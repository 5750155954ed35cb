/*
 * Guides the user from a photo to a watch face pushed to the watch. A photo from the camera or the
 * album is decoded into DiyImageSelectView; matchColours crops the boxes and sends one colour to
 * DialAIApi. The faces it returns are downloaded in two files each, turned into layer lists and
 * shown through AiDialAdapter. pushSelected renders the chosen face's pictures, decrypts its dial
 * file and hands everything to DfuController. The faces and previews lists are kept index for
 * index, so the adapter position chosen by the user picks both the face and its layers.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.dial.view.CameraBtnView;
import com.dorlebex.hitfitpro.dial.view.DiyImageSelectView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.google.gson.Gson;

import app.cipher.DecryptCallback;
import app.constant.PrefKeys;
import app.crypto.FileCrypto;
import app.device.WatchController;
import app.device.dfu.DfuController;
import app.device.model.DeviceWebInfo;
import app.dial.adapter.AiDialAdapter;
import app.dial.model.HsbColor;
import app.dial.model.PreviewHolder;
import app.http.HttpRequester;
import app.util.DialogManager;
import app.util.ImageUtils;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.watchface.DialAIApi;
import app.watchface.model.DialAIResponse;
import app.watchface.model.WatchfaceFile;
import dial.cache.DialCacheManager;
import dial.cache.DialFile;
import dial.cache.DownloadListener;
import dial.cache.LayerItem;
import dial.callback.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * AI watch face: the user takes or picks a photo and moves one or two boxes over it; the boxes'
 * dominant colour is sent to the server, which answers with matching faces. Their layer pictures
 * and dial files are downloaded (DialCacheManager), shown tinted in a list (AiDialAdapter), and the
 * chosen face is pushed to the watch as an AI dial through DfuController.
 */
public class DiyAIActivity extends BaseActivity implements View.OnClickListener, ProgressCallback {

    /**
     * Request codes that onActivityResult uses to tell an album result from a camera result.
     */
    public static final int REQUEST_ALBUM = 160;
    public static final int REQUEST_CAMERA = 161;

    public ImageView backView;
    public DiyImageSelectView selectView;
    public CameraBtnView cameraButton;
    public TextView albumText, addAreaText, removeAreaText, matchText, pushText;
    public RecyclerView aiRecycler;
    public AiDialAdapter adapter;

    /** One entry per face in faces, same order. */
    public List<PreviewHolder> previews = new ArrayList<>();
    public List<WatchfaceFile> faces = new ArrayList<>();
    /**
     * Downloads the faces' files. It also gives the local paths that showFaces and pushSelected
     * read back, so the same instance must serve both steps.
     */
    public DialCacheManager cacheManager = new DialCacheManager();
    /**
     * The camera writes here. The path survives recreation through onSaveInstanceState, because
     * the activity can be destroyed while the camera app is open.
     */
    public File cameraFile;
    /**
     * Set once a photo is shown, and cleared when matching starts, since the crop uses up the
     * bitmap.
     */
    public boolean hasPhoto = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_ai);
        backView = findViewByIds(R.id.iv_back);
        selectView = findViewByIds(R.id.view_image_select);
        cameraButton = findViewByIds(R.id.view_camera);
        albumText = findViewByIds(R.id.tv_album);
        addAreaText = findViewByIds(R.id.tv_add_area);
        removeAreaText = findViewByIds(R.id.tv_remove_area);
        matchText = findViewByIds(R.id.tv_match);
        pushText = findViewByIds(R.id.tv_push);
        aiRecycler = findViewByIds(R.id.rlv_ai);

        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        int themeColor = SkinCompatResources.getColor(this, R.color.theme_color);
        matchText.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(22.0F, this), 0, 0, themeColor));
        pushText.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE, DisplayUtils.dp2px(22.0F, this), 0, 0, themeColor));

        backView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumText.setOnClickListener(this);
        addAreaText.setOnClickListener(this);
        removeAreaText.setOnClickListener(this);
        matchText.setOnClickListener(this);
        pushText.setOnClickListener(this);

        // The adapter gets the previews list itself, which showFaces fills in place, and this
        // activity as its selection callback.
        adapter = new AiDialAdapter(this, previews, this);
        aiRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        aiRecycler.setAdapter(adapter);
        pushText.setVisibility(View.GONE);
        // Restores the camera file path saved below, so a camera result that arrives after
        // recreation still finds the photo.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_file");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.view_camera) {
            // Each capture gets a new file in the cache directory, named with the current time in
            // milliseconds.
            cameraFile = new File(getCacheDir(), "IMG_ai_" + System.currentTimeMillis() + ".jpg");
            Uri uri = Uri.fromFile(cameraFile);
            // From API 24, a file URI handed to another app throws, so the path is shared through
            // the app's FileProvider authority.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.boston.fit.fileprovider", cameraFile);
            }
            ImageUtils.captureImage(this, uri, REQUEST_CAMERA);
        } else if (id == R.id.tv_album) {
            ImageUtils.pickImage(this, REQUEST_ALBUM);
        } else if (id == R.id.tv_add_area) {
            selectView.addRect();
        } else if (id == R.id.tv_remove_area) {
            selectView.removeRect();
        } else if (id == R.id.tv_match) {
            matchColours();
        } else if (id == R.id.tv_push) {
            pushSelected();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or capture leaves the current photo as it is. Any exception while
        // reading the result is printed, and nothing changes.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_ALBUM && intent != null && intent.getData() != null) {
                showPhoto(ImageUtils.getFilePath(this, intent.getData()));
            } else if (requestCode == REQUEST_CAMERA && cameraFile != null) {
                showPhoto(cameraFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Decodes the photo at most about 1080 pixels wide and shows it under the boxes. */
    public final void showPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample only while halving once more still leaves at least 1080 pixels. A
        // 3000-pixel-wide photo gives sample 2 and is decoded 1500 wide. If the bounds cannot be
        // read, the width is below 1080, the loop never runs and the null check below returns.
        while (options.outWidth / (sample * 2) >= 1080) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        selectView.setVisibility(View.VISIBLE);
        selectView.setBitmap(bitmap);
        hasPhoto = true;
    }

    /**
     * Crops the boxes and asks for the faces matching the first box's colour. The crop recycles
     * the photo, so the picture is hidden until a new photo is taken.
     */
    public final void matchColours() {
        if (!hasPhoto) {
            Toast.makeText(this, getString(R.string.diy_ai_no_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
        if (info == null) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.toast_connectWatch));
            return;
        }
        // Cleared before cropping, so a second tap during the request shows the no-photo toast
        // instead of cropping again.
        hasPhoto = false;
        selectView.setVisibility(View.INVISIBLE);
        showLoadingDialog();
        selectView.cropSelectedAreas(new DiyImageSelectView.CropResultListener() {
            @Override
            public void onCropped(final List<HsbColor> colors) {
                // The colours are posted through handler, so the request and later dialog calls
                // run on the handler's thread whatever thread the crop reports on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestFaces(info, colors.get(0));
                    }
                });
            }
        });
    }

    /** Hue goes as degrees (0..360), saturation and brightness as percent. */
    public final void requestFaces(DeviceWebInfo info, HsbColor color) {
        // The app knows no chip id of the watch; 0 leaves the chip open.
        new DialAIApi().getAiWatchface(0, info.getScreenId(), info.getSdkId(), Math.round(color.getH()),
                Math.round(color.getS() * 100), Math.round(color.getB() * 100), new HttpRequester.ResultCallback() {
                    @Override
                    public <T> void onSuccess(T data) {
                        // The faces are read from getData2 of the DialAIResponse. A null response
                        // or an empty list ends the loading dialog with a toast.
                        List<WatchfaceFile> list = data != null ? ((DialAIResponse) data).getData2() : null;
                        if (list == null || list.isEmpty()) {
                            dismissLoadDialog();
                            Toast.makeText(DiyAIActivity.this, getString(R.string.diy_ai_no_faces), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        downloadFaces(list);
                    }

                    @Override
                    public <T> void onError(T data) {
                        dismissLoadDialog();
                        Toast.makeText(DiyAIActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Fetches every face's layer zip and dial file, then lists the faces. */
    public final void downloadFaces(final List<WatchfaceFile> list) {
        // Each face adds two entries, its zip and then its dial file, so three faces give six
        // downloads. Each entry carries its MD5 for the cache manager.
        List<DialFile> pending = new ArrayList<>();
        for (WatchfaceFile face : list) {
            DialFile zip = new DialFile();
            zip.setUrl(face.getZipUrl());
            zip.setMd5(face.getZipMd5());
            pending.add(zip);
            DialFile bin = new DialFile();
            bin.setUrl(face.getBinUrl());
            bin.setMd5(face.getBinMd5());
            pending.add(bin);
        }
        // The loading dialog stays up through the downloads and is dismissed on success or
        // failure.
        cacheManager.start(pending, new DownloadListener() {
            @Override
            public void onComplete() {
                dismissLoadDialog();
                showFaces(list);
            }

            @Override
            public void onFailed() {
                dismissLoadDialog();
                Toast.makeText(DiyAIActivity.this, getString(R.string.dialPush_downloadFail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each config entry is one layer: a picture of the face's zip (path) with its day and night
     * tint (color, altColor). The last layer is the time, drawn over the others.
     */
    public final void showFaces(List<WatchfaceFile> list) {
        faces.clear();
        previews.clear();
        Gson gson = new Gson();
        for (WatchfaceFile face : list) {
            // The unzipped folder is found from the zip URL's base name, the same key the download
            // used.
            String folder = cacheManager.getUnzipPath(cacheManager.getFileBaseName(face.getZipUrl()));
            List<LayerItem> layers = new ArrayList<>();
            List<Object> config = face.getConfig();
            if (config != null) {
                for (Object entry : config) {
                    // Config entries come as plain objects. A round trip through JSON turns each
                    // one into a LayerItem, whose relative path is then made absolute inside the
                    // face's folder.
                    LayerItem layer = gson.fromJson(gson.toJson(entry), LayerItem.class);
                    layer.setPath(new File(folder, layer.getPath()).getAbsolutePath());
                    layers.add(layer);
                }
            }
            // A face with no layers is left out of both lists, so they stay index for index and
            // every listed face has at least one layer.
            if (layers.isEmpty()) {
                continue;
            }
            PreviewHolder holder = new PreviewHolder();
            holder.setImages(layers);
            faces.add(face);
            previews.add(holder);
        }
        // Selection goes back to the first face of the new list.
        adapter.setSelectedPosition(0);
        pushText.setVisibility(previews.isEmpty() ? View.GONE : View.VISIBLE);
        if (previews.isEmpty()) {
            Toast.makeText(this, getString(R.string.diy_ai_no_faces), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallBacK(int current, int position) {
        // Called by the adapter when the user picks another preview.
        adapter.setSelectedPosition(position);
    }

    /**
     * Writes the face's pictures (the tinted layers as background, the same with the time layer
     * on top as preview), decrypts its dial file, and hands them to DfuController, whose dialog
     * then sends them. A battery known to be under 30% blocks the push, as for the other faces.
     */
    public final void pushSelected() {
        if (!WatchController.getInstance().isDeviceTypeTwo()) {
            DialogManager.getInstance().showTipDialogWithCancel(this, getString(R.string.toast_connectWatch), getString(R.string.common_confirm));
            return;
        }
        // -1 is the default when no battery level is stored, so an unknown level lets the push go
        // on. A stored 25 blocks it; 30 or more passes.
        int battery = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY, -1);
        if (battery < 30 && battery != -1) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.dial_tip_battery));
            return;
        }
        int position = adapter.getSelectedPosition();
        // A position outside faces, such as with no list shown yet, does nothing.
        if (position < 0 || position >= faces.size()) {
            return;
        }
        final WatchfaceFile face = faces.get(position);
        List<LayerItem> layers = previews.get(position).getImages();
        // showFaces keeps only faces with layers, so the list is never empty here and its last
        // entry is the time layer.
        final String timeLayer = layers.get(layers.size() - 1).getPath();
        File dir = new File(getFilesDir(), "dial_ai");
        dir.mkdirs();
        final File background = new File(dir, face.getId() + "_bg.png");
        final File preview = new File(dir, face.getId() + "_preview.png");
        try {
            // Files are named by face id in the dial_ai folder under the files directory, so
            // pushing the same face again overwrites them.
            Bitmap composed = cacheManager.composeBitmap(layers, true);
            savePng(composed, background);
            Bitmap time = BitmapFactory.decodeFile(timeLayer);
            // A Canvas needs a mutable bitmap, so the time layer is drawn onto a mutable ARGB_8888
            // copy, not onto composed. If the time picture cannot be decoded, the preview equals
            // the background.
            Bitmap full = composed.copy(Bitmap.Config.ARGB_8888, true);
            if (time != null) {
                new android.graphics.Canvas(full).drawBitmap(time, 0, 0, null);
            }
            savePng(full, preview);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dial file is read from the cache manager's local copy, found from the name in its
        // URL.
        String source = cacheManager.getLocalPath(cacheManager.getFileName(face.getBinUrl()));
        FileCrypto.getInstance().decryptToFilesAsync(this, "dial_ai/" + face.getId() + ".bin", source, new DecryptCallback() {
            @Override
            public void onResult(final int code, final String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only result code 1 goes on to the push; any other code shows the failure
                        // toast.
                        if (code != 1) {
                            Toast.makeText(DiyAIActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // DfuController gets the background, the preview, the decrypted dial path
                        // and the time layer path. This activity is passed along as the screen
                        // that shows its dialog.
                        DfuController.getInstance().showAiDialog(true, background.getAbsolutePath(), preview.getAbsolutePath(),
                                path, timeLayer, false, DiyAIActivity.this);
                    }
                });
            }
        });
    }

    public static void savePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even when compress throws; an error opening or
            // closing the file reaches pushSelected as an IOException.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
