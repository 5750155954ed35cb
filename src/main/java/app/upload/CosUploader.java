/*
 * Uploads a local file to Tencent Cloud Object Storage through its cos-xml SDK. It first fetches
 * temporary credentials for a fixed bucket through KeyApi. It then builds an HTTPS CosXmlService
 * for a fixed region, whose credential provider reads those credentials back from tokenInfo.
 * Finally it starts a TransferManager upload to an object key prefixed "head/" or "sdk/". Results
 * go to the optional UploadCallback: onUploadFail when the key fetch or the transfer fails, and
 * onUploadSuccess with the stored object's access URL.
 */
package app.upload;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import app.auth.key.KeyApi;
import app.auth.key.model.CredentialsResponse;
import app.auth.key.model.CredentialsResult;
import app.http.HttpRequester.ResultCallback;

public class CosUploader {

    /**
     * Set by createService and read by SessionCredentialProvider whenever the SDK asks for
     * credentials.
     */
    public CredentialsResponse tokenInfo;
    /**
     * Optional; every report checks it for null first.
     */
    public UploadCallback callback;

    /**
     * The object key is "head/" plus userId, so it depends only on the user. An exception while
     * building the service or starting the upload is printed and not reported to callback.
     */
    public void uploadHeadFile(final String userId, final String headPath, final Context context) {
        Log.d("acme1", "getTmeKeyAndUploadFile: " + userId);
        /**
         * 获取临时密钥
         */
        final String bucketName = "oem-YOUR_APP_ID";
        new KeyApi().fetchKey(bucketName, new ResultCallback() {
            @Override
            public <T> void onSuccess(T object) {
                try {
                    CredentialsResult qCloudResult = (CredentialsResult) object;
                    CredentialsResponse credential = qCloudResult.getData2();
                    CosXmlService mCosXmlService = createService(context, credential);
                    uploadFile(bucketName, "head/" + userId, headPath, mCosXmlService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public <T> void onError(T error) {
                if(callback != null){
                    callback.onUploadFail("get temp key fail");
                }
            }
        });
    }
    /**
     * Same flow with an "sdk/" prefix; headPath is the local file to send. Exceptions after a
     * successful key fetch are swallowed without any callback.
     */
    public void uploadSdkFile(final String fileName, final String headPath, final Context context) {
        Log.d("acme1", "getTmeKeyAndUploadFile: " + fileName);
        /**
         * 获取临时密钥
         */
        final String bucketName = "oem-YOUR_APP_ID";
        new KeyApi().fetchKey(bucketName, new ResultCallback() {
            @Override
            public <T> void onSuccess(T object) {
                try {
                    CredentialsResult qCloudResult = (CredentialsResult) object;
                    Log.d("dev**", "onSuccess: ");
                    CredentialsResponse credential = qCloudResult.getData2();
                    CosXmlService mCosXmlService = createService(context, credential);
                    uploadFile(bucketName, "sdk/" + fileName, headPath, mCosXmlService);
                } catch (Exception e) {

                }
            }

            @Override
            public <T> void onError(T error) {
                if(callback != null){
                    callback.onUploadFail("get temp key fail");
                }
            }
        });
    }

    public void setCallback(UploadCallback callback){
        this.callback = callback;
    }

    /**
     * Builds an HTTPS client for a fixed region and stores credential in tokenInfo before creating
     * the provider that reads it.
     */
    public CosXmlService createService(Context context, CredentialsResponse credential) {
        String region = "eu-frankfurt";
        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder().setRegion(region).isHttps(true).builder();
        tokenInfo = credential;
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider();
        return new CosXmlService(context, cosXmlServiceConfig, credentialProvider);
    }

    /**
     * An inner class, so each fetch reads the enclosing uploader's current tokenInfo and copies
     * its temporary id, key, session token, start time and expiry time.
     */
    public class SessionCredentialProvider extends BasicLifecycleCredentialProvider{
        @Override
        public QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(tokenInfo.getCredentials().getTmpSecretId(),
                    tokenInfo.getCredentials().getTmpSecretKey(),
                    tokenInfo.getCredentials().getSessionToken(),
                    tokenInfo.getStartTime(),
                    tokenInfo.getExpiredTime());
        }
    }

    /**
     * A null service returns without reporting anything to callback.
     */
    public void uploadFile(String bucketName, String cosPath, String filePath, CosXmlService mCosXmlService) {
        if (mCosXmlService == null) {
            return;
        }
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(mCosXmlService, transferConfig);
        String srcPath = filePath;
        COSXMLTask cosxmlTask = transferManager.upload(bucketName, cosPath, srcPath, null);

        cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(final long complete, final long target) {
            }
        });

        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if(clientException != null){
                    clientException.printStackTrace();
                }else{
                    serviceException.printStackTrace();
                }
                Log.d("dev**", "onFail: file upload error");
                if(callback != null){
                    callback.onUploadFail("file upload error");
                }
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult)result;
                Log.d("dev**", "---  onSuccess: " + new Gson().toJson(request));
                if(callback != null){
                    callback.onUploadSuccess(result.accessUrl);
                }
            }
        });
        cosxmlTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {

            }
        });
    }

}
