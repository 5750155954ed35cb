/*
 * Sends the files in AppLogger's directory to cloud storage and then records each stored file with
 * the feedback service. Both entry points read an SdkLogConfig as JSON from preferences and give
 * up when it is missing, empty or unparsable. They then take the level of the entry whose id
 * matches and turn that level into a chunk size for AppLogger.uploadInChunks. Each file the logger
 * hands back goes to CosUploader.uploadSdkFile under a time-stamped name, and on success its
 * returned URL goes to FeedbackApi.uploadLog with user and device details. startUpdate does this
 * on a new thread and looks up the bound device itself; uploadFirmware runs on the caller's thread
 * with details supplied.
 */
package app.firmware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.device.WatchController;
import app.feedback.FeedbackApi;
import app.feedback.model.SdkLogConfig;
import app.http.HttpRequester.ResultCallback;
import app.log.AppLogger;
import app.log.FileCallback;
import app.upload.CosUploader;
import app.upload.UploadCallback;
import app.util2.PrefsUtils;

import java.io.File;

public class FirmwareUpdater {

    /**
     * Maps a log level to a byte count for uploadInChunks. Level 1 gives 3*500*1024 = 1,536,000,
     * level 2 gives 2*512*1024 = 1,048,576, and any other level, including the default 3, gives
     * 524,288. It also calls AppLogger init on every call.
     */
    public final int chunkSize(int logLevel){
        AppLogger.getInstance().init();
        File storeDirectory = new File(AppLogger.getInstance().getDirectory());  //日志所在目录
        if(logLevel == 1){
            return  3 * 500 * 1024;
        }else if(logLevel == 2){
            return  2 * 512 * 1024;
        }else{
            return  512 * 1024;
        }
    }

    /**
     * Starts the work on a new thread and returns at once. Arguments are passed shifted: the
     * task's firmwareId receives sourceType, and its sourceType receives firmwareLogType.
     */
    public void startUpdate(Context context, int sourceType, int firmwareLogType){
        UploadTask uploadTask = new UploadTask(this, sourceType, context, firmwareLogType);
        Thread uploadThread = new Thread(uploadTask);
        uploadThread.start();
    }

    private class UploadTask implements Runnable{

        /**
         * Used both to pick the config entry and, later, in the sourceType position of uploadLog.
         */
        private int firmwareId;
        private Context context;
        private FirmwareUpdater updater;
        private int sourceType;

        UploadTask(FirmwareUpdater updater, int firmwareId, Context context, int sourceType){
            this.updater = updater;
            this.firmwareId = firmwareId;
            this.context = context;
            this.sourceType = sourceType;
        }

        @Override
        public void run() {
            try {
                // With no bound device, the type stays 0 and the id and version stay empty
                // strings.
                String deviceId = "";
                int type = 0;
                String firmwareVersion = "";
                DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
                if(null != deviceInfo) {
                    type = WatchController.getInstance().getProjectIdOf(deviceInfo.getDeviceName());
                    deviceId = deviceInfo.getDeviceId();
                    firmwareVersion = deviceInfo.getFirmwareVersion();
                }
                // Stays 3 when no config entry has a matching id; when several entries match, the
                // last one wins.
                int logLevel = 3;
                String userId = DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId() + "");
                try {
                    // An empty preference makes Gson return null, so the next line throws and the
                    // catch ends the task without uploading.
                    SdkLogConfig configInfo = new Gson().fromJson(PrefsUtils.getString2(HitFitApplication.getInstance(), PrefKeys.LOG_CONFIG2, ""), SdkLogConfig.class);
                    if(null != configInfo.getParseData() && configInfo.getParseData().size() != 0){
                        for(SdkLogConfig.LogConfigItem item : configInfo.getParseData()){
                            if(item.getId() == firmwareId){
                                logLevel = item.getLevel();
                            }
                        }
                    }else{  //如果没有获取到日志上传配置，就不上传
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only this path falls back to user id "1"; uploadFirmware sends an empty id as
                // is.
                if (TextUtils.isEmpty(userId)) {
                    userId = "1";
                }
                File storeDirectory = new File(AppLogger.getInstance().getDirectory());  //日志所在目录
                AppLogger.getInstance().uploadInChunks(storeDirectory, updater.chunkSize(logLevel), new UploadFileCallback(this,
                        userId, type, deviceId, firmwareVersion));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private class UploadFileCallback implements FileCallback{

            private UploadTask uploadTask;
            private String userId;
            private int type;
            private String deviceId;
            private String firmwareVersion;
            UploadFileCallback(UploadTask uploadTask, String userId, int type, String deviceId, String firmwareVersion){
                this.uploadTask = uploadTask;
                this.userId = userId;
                this.type = type;
                this.deviceId = deviceId;
                this.firmwareVersion = firmwareVersion;
            }

            @Override
            public void onFileReady(final File file) {
                CosUploader cosUploader = new CosUploader();
                // The object name is the file name, an underscore and the current millisecond
                // clock, so repeated uploads of one file get distinct names. CosUploader reads its
                // callback only inside its listeners, not during uploadSdkFile itself.
                cosUploader.uploadSdkFile(file.getName() + "_" + System.currentTimeMillis(), file.getAbsolutePath(), uploadTask.context);
                cosUploader.setCallback(new UploadResultCallback(this));
            }

            private class UploadResultCallback implements UploadCallback{

                private UploadFileCallback fileCallback;
                UploadResultCallback(UploadFileCallback fileCallback){
                    this.fileCallback = fileCallback;
                }

                @Override
                public void onUploadSuccess(String filePath) {
                    Log.d("TAG", "onUploadCallBackSuccess: " + filePath);
                    FeedbackApi feedbackApi = new FeedbackApi();
                    // Argument positions line up with uploadFirmware: "0" fills the projectCode
                    // slot, firmwareId (startUpdate's sourceType) the sourceType slot, and
                    // sourceType (startUpdate's firmwareLogType) the firmwareLogType slot.
                    // Concatenating with "" turns a null id or version into the text "null".
                    feedbackApi.uploadLog(fileCallback.uploadTask.context, fileCallback.userId, fileCallback.type, fileCallback.deviceId+"",
                            fileCallback.firmwareVersion+"", "0", uploadTask.firmwareId, uploadTask.sourceType, filePath, new LogCallback(this));
                }

                /**
                 * A failed storage upload ends here; no feedback record is sent.
                 */
                @Override
                public void onUploadFail(String msg) {

                }

                /**
                 * The feedback service's answer is only logged; nothing is retried.
                 */
                private class LogCallback implements ResultCallback{

                    LogCallback(UploadResultCallback resultCallback){

                    }

                    @Override
                    public <T> void onSuccess(T object) {
                        Log.d("TAG", "onSuccess: ");
                    }

                    @Override
                    public <T> void onError(T error) {
                        Log.d("TAG", "onFail: ");
                    }
                }
            }
        }
    }

    /**
     * Same flow as UploadTask but on the caller's thread, with device details supplied by the
     * caller; the config entry is matched against sourceType.
     */
    public void uploadFirmware(int type, String deviceId, String firmwareVersion, String projectCode, Context context, int sourceType, int firmwareLogType){
        try {
            String userId = DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId() + "");
            int logLevel = 3;
            try {
                String dbConfig = PrefsUtils.getString2(HitFitApplication.getInstance(), PrefKeys.LOG_CONFIG2, "");
                SdkLogConfig configInfo = new Gson().fromJson(dbConfig, SdkLogConfig.class);
                if(null != configInfo.getParseData() && configInfo.getParseData().size() != 0){
                    for(SdkLogConfig.LogConfigItem item : configInfo.getParseData()){
                        if(item.getId() == sourceType){
                            logLevel = item.getLevel();
                        }
                    }
                }else{
                    return;  //获取不到固件日志级别配置则放弃上传
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Each file the logger hands over goes to DecryptCallback, which carries these details
            // to the storage upload and the feedback call.
            AppLogger.getInstance().uploadInChunks(new File(AppLogger.getInstance().getDirectory()),
                    chunkSize(logLevel), new DecryptCallback(this, context, userId, type, deviceId, firmwareVersion, projectCode,
                            sourceType, firmwareLogType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each file that uploadInChunks hands over, uploads it to storage and then records the
     * returned URL with the feedback service.
     */
    private class DecryptCallback implements FileCallback{

        private Context context;
        private String userId;
        private int type;
        private String deviceId;
        private String firmwareVersion;
        private String projectCode;
        private int sourceType;
        private int firmwareLogType;

        DecryptCallback(FirmwareUpdater updater, Context context, String userId, int type, String deviceId, String firmwareVersion, String projectCode, int sourceType, int firmwareLogType){
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.deviceId = deviceId;
            this.firmwareVersion = firmwareVersion;
            this.projectCode = projectCode;
            this.sourceType = sourceType;
            this.firmwareLogType = firmwareLogType;
        }

        @Override
        public void onFileReady(final File file) {
            CosUploader cosUploader = new CosUploader();
            cosUploader.uploadSdkFile(file.getName() + "_" + System.currentTimeMillis(), file.getAbsolutePath(), context);
            cosUploader.setCallback(new DecryptUploadCallback(this));
        }

        private class DecryptUploadCallback implements UploadCallback{

            private DecryptCallback decryptCallback;
            DecryptUploadCallback(DecryptCallback decryptCallback){
                this.decryptCallback = decryptCallback;
            }

            @Override
            public void onUploadSuccess(String filePath) {
                FeedbackApi feedbackApi = new FeedbackApi();
                // projectCode, sourceType and firmwareLogType are passed exactly as the caller of
                // uploadFirmware gave them.
                feedbackApi.uploadLog(decryptCallback.context, decryptCallback.userId, decryptCallback.type, decryptCallback.deviceId,
                        decryptCallback.firmwareVersion, decryptCallback.projectCode, decryptCallback.sourceType, decryptCallback.firmwareLogType, filePath, new ResultCallback() {
                            @Override
                            public <T> void onSuccess(T object) {
                                Log.d("TAG", "onSuccess: ");
                            }

                            @Override
                            public <T> void onError(T error) {
                                Log.d("TAG", "onFail: ");
                            }
                        });
            }

            /**
             * Failure is dropped without a feedback record.
             */
            @Override
            public void onUploadFail(String msg) {

            }
        }
    }
}
