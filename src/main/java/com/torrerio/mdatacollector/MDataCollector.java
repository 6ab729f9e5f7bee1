/*
 * Records photos, videos and audio clips as points in a SuperMap point dataset, stores the files
 * under external storage, and moves them to or from a server over JSON HTTP calls. setMediaDataset
 * must run first: MediaCapture.bindDataset fills the outer mediaDataset and its own recordset, and
 * every capture, delete and transfer depends on them. Each capture is written to a fixed temporary
 * file named SMPartMedia. When the capture finishes, the file is renamed to filePrefix plus the
 * GPS time, and a record is added at the current GPS position. NetworkClient.login2 stores
 * serverUrl, userName and password in the outer fields. downloadMedia and uploadMedia query
 * records by bounds and then either hand each file name to the listeners, when serverUrl is null,
 * or transfer the files on a background thread; in both cases the results are reported through the
 * listeners.
 */
package com.torrerio.mdatacollector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.InternalResource;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class hierarchy:
 * 
 * MDataCollector (该类主要保存采集和记录多媒体数据)
 *   -->MediaCapture (用于录制图片、视频、音频等)
 *   -->NetworkClient (用于和Server交互来上传或者下载多媒体文件)   
 *  
 * protocol: server与client交互使用的是JSON数据
 */
public class MDataCollector {

    /**
     * Owns the capture state, the GPS position and the writable recordset. All capture calls and
     * all local deletes go through it.
     */
    private MediaCapture capture;

    /**
     * Holds the HTTP client and the logged-in flag. Login, logout and both bulk transfers are
     * delegated to it.
     */
    private NetworkClient networkClient;
    /**
     * Iterated on the caller's thread in listener-only mode and on the background transfer threads
     * after a networked transfer, so listener callbacks may arrive off the UI thread.
     */
    private Vector<NetworkAccessMediaFileListener> mediaFileListeners = null;

    /**
     * Always ends in "/". Every local path is this root, then a relative folder, then a file name,
     * for example root + "SuperMap/MediaFiles/" + "imd_1500.jpeg".
     */
    private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * Assigned only by MediaCapture.bindDataset and stays null until a dataset is bound. Deletes
     * and transfers refuse to run while it is null. Its description is the relative folder that
     * the transfer code uses to find local files.
     */
    private Dataset mediaDataset;

    /**
     * These three are written by login2 and cleared by logout2. A null serverUrl is what switches
     * downloadMedia and uploadMedia into listener-only mode.
     */
    private String userName;
    private String password;
    private String serverUrl;
    
    /**
     * MediaCapture later casts this context to Activity to start the camera, so image and video
     * capture need an Activity here.
     */
    public MDataCollector(Context context) {
        capture = new MediaCapture(context);
        networkClient = new NetworkClient();
        mediaFileListeners = new Vector<NetworkAccessMediaFileListener>();
    }

    /**
     * 添加{@link NetworkAccessMediaFileListener}监听器，监听网络访问多媒体。
     * @param listener:
     *            {@link NetworkAccessMediaFileListener}
     */
    public void addNetworkAccessMediaFileListener(NetworkAccessMediaFileListener listener) {
        // Null listeners are dropped here, so the notification loops never meet a null entry.
        if (listener != null) {
            mediaFileListeners.add(listener);
        }
    }

    /**
     * 移除{@link NetworkAccessMediaFileListener}监听器，不再监听网络访问多媒体。
     * @param listener:
     *            {@link NetworkAccessMediaFileListener}
     */
    public void removeNetworkAccessMediaFileListener(NetworkAccessMediaFileListener listener) {
        // Removing a listener that was never added does nothing.
        if (mediaFileListeners.contains(listener)) {
            mediaFileListeners.remove(listener);
        }
    }

    /**
     * client登陆server.
     * @return 是否登陆上.
     * @param serverUrl
     *            多媒体服务URL.
     * @param userName
     *            用户名.
     * @param password
     *            用户相应密码.
     */
    public boolean login(String serverUrl, String userName, String password){
    	// login2 returns false on network or parse errors. It throws IllegalStateException when
    	// the server answers succeed = false, and that exception is not caught here, so it reaches
    	// the caller.
    	return networkClient.login2(serverUrl, userName, password);
    }

    /**
     * 登出 server.
     */
    public void logout(){
    	// Only local state is cleared. No request is sent to the server.
    	networkClient.logout2();
    }

    /**
     * 下载多媒体文件，结果通过监听器返回.
     * @param bounds 下载的多媒体文件的范围
     */
    public void downloadMediaFiles(final Rectangle2D bounds) {
        // Checks that fail before the transfer starts, such as no bound dataset, not logged in or
        // three failed re-logins, throw out of downloadMedia and become a listener message here.
        // In networked mode the files are fetched on a background thread, so this method returns
        // before the downloads finish.
        try {
            networkClient.downloadMedia(bounds);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Every registered listener receives the same error text built from the exception.
            if(mediaFileListeners != null)
                for (NetworkAccessMediaFileListener listener : mediaFileListeners) {
                    listener.onDownloadMediaFiles("下载多媒体文件异常: " + ex.toString());
                }
        }
    }

    /**
     * 上传多媒体文件，结果通过监听器返回.
     * @param bounds 上传的多媒体文件的范围
     */
    public void uploadMediaFiles(final Rectangle2D bounds) {
        // Works like downloadMediaFiles: early failures are caught here, and in networked mode the
        // uploads run on a background thread after this call returns.
        try {
            networkClient.uploadMedia(bounds);
        } catch (Exception ex) {
            ex.printStackTrace();

            if(mediaFileListeners != null)
                for (NetworkAccessMediaFileListener listener : mediaFileListeners) {
                    listener.onUploadMediaFiles("上传多媒体文件异常: " + ex.toString());
                }
        }
    }

    /**
     * 设置多媒体数据集.
     * @param datasource
     *            多媒体数据集所在数据源.
     * @param datasetName
     *            多媒体数据集名称，数据集不存在时会在指定的数据源中创建.
     * @return 是否设置成功
     */
    public boolean setMediaDataset(Datasource datasource, String datasetName) {
        // bindDataset throws IOException, which yields false. It can also throw
        // IllegalStateException when an existing dataset with this name has the wrong geometry,
        // coordinate system or fields, and that exception is not caught here.
        try {
            capture.bindDataset(datasource, datasetName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // The result only reports whether a dataset is bound once binding finishes; no other
        // outcome is checked.
        if (mediaDataset != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns null until setMediaDataset has bound a dataset.
     */
    public Dataset getMediaDataset(){
        return mediaDataset;
    }

    /**
     * 设置多媒体文件本地存储的目录，相对于sdcard根目录. 默认为"SuperMap/MediaFiles/"，未以"/"结尾时会自动补上.
     * @param folderPath:
     *            多媒体存放的SdCard的相对路径.
     */
    public void setLocalFilePath(String folderPath){
    	// Besides appending a missing "/", setMediaFolder also writes the folder into the bound
    	// dataset's description, so the network code then uses the new folder as well.
    	capture.setMediaFolder(folderPath);
    }

    /**
     * 返回多媒体文件本地存储的目录（相对于sdcard根目录）.
     * @return 已设置多媒体数据集时返回数据集的描述，否则返回设置的相对路径.
     */
    public String getLocalFilePath(){
    	// Once a dataset is bound this returns its description, which bindDataset may have taken
    	// from an existing dataset rather than from the folder set here.
    	return capture.getMediaFolder();
    }

    /**
     * 启动拍照Activity.
     * @return 是否启动图像
     */
    public boolean captureImage() {
        // captureImage2 returns quietly when no recordset is bound. True therefore only means that
        // nothing threw, not that the camera was started.
        try {
            capture.captureImage2();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 启动视频录制Activity.
     * @return 是否启动视频
     */
    public boolean captureVideo() {
        // Same contract as captureImage: true without a bound dataset does not mean a recorder was
        // launched.
        try {
            capture.captureVideo2();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取当前录制的Activity的图像或者视频的回调函数.
     * @param requestCode
     *            请求码.
     * @param resultCode
     *            结果码（OK和cancel）.
     * @param data
     *            返回数据.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must forward its own onActivityResult here. Otherwise the temporary
        // capture file is never renamed and no record is written.
        capture.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动录音.
     */
    public void startCaptureAudio() {
        // Does nothing when no dataset is bound. It throws IllegalStateException, uncaught here,
        // when the media folder cannot be created.
        capture.startCaptureAudio2();
    }

    /**
     * 停止录音.
     * @return 是否停止录音
     */
    public boolean stopCaptureAudio() {
        // True only when a record was written. An audio clip taken without a positive GPS position
        // is deleted and false is returned.
        return capture.stopCaptureAudio2();
    }

    /**
     * 设置用于记录多媒体位置的GPS数据.
     * @param gpsData
     *            GPS数据.
     */
    public void setGPSData(GPSData gpsData) {
        // A null value is ignored and the last known position is kept.
        if (gpsData == null)
            return;
        
        capture.setGpsData(gpsData);
    }

    /**
     * 打开GPS设备.
     * @return GPS设备是否成功打开
     */
    public boolean openGPS() {
    	// The result comes from the location plugin opening the device with the system
    	// LocationManager.
    	return capture.openGps();
    }

    /**
     * 关闭GPS设备.
     */
    public void closeGPS() {
    	// Closes the device through the plugin. The last GPSData stays in use for later captures.
    	capture.closeGps();
    }

    /**
     * 删除范围内的本地多媒体文件及其记录.
     * @param retangle:删除多媒体在范围内对应的多媒体记录
     * @return 删除多媒体文件是否成功
     */
    public boolean removeMediaFilesWithBounds(Rectangle2D retangle){
    	// Deletes the files first and then the records. Both must succeed for true to be returned.
    	return capture.deleteMediaInBounds(retangle);
    }

    /**
     * 删除ID对应的本地多媒体文件及其记录.
     * @param iD:删除ID对应的多媒体文件
     * @return 删除多媒体文件及属性是否成功
     */
    public boolean removeMediaFilesWithID(int iD){
    	// Returns false when no record has this ID, and also when the record's file cannot be
    	// found or deleted.
    	return capture.deleteMediaById(iD);
    }

    /**
     * MediaCapture - 用于处理底层多媒体操作，开发者只需要使用MDataCollector中方法.
     */
    class MediaCapture {

        /**
         * The default is "SuperMap/MediaFiles/". After setMediaFolder it always ends with "/".
         * bindDataset may replace it with an existing dataset's description.
         */
        private String mediaFolder;// mediaFolder相对sdcard的相对路径，文件夹里边存储多媒体文件

        /**
         * Created and subscribed in the constructor. openGps and closeGps drive the device through
         * it.
         */
        private LocationManagePlugin locationPlugin;
        /**
         * Kept so the same instance stays registered with the plugin for the life of this object.
         */
        private LocationChangedListener locationListener;

        private Context context;

        /**
         * Taken from the context in the constructor and passed to the plugin when the GPS device
         * is opened.
         */
        private LocationManager locationManager;
        /**
         * Created anew on each startCaptureAudio2 and stopped and released in stopCaptureAudio2.
         */
        private MediaRecorder recorder;
        /**
         * The recordset that new media records are appended to. It is non-null only after
         * bindDataset succeeds, and every capture method checks it first.
         */
        private Recordset recordset;

        /**
         * Supplies the point location and the GPS time used for file names. Only positive
         * longitude and latitude values produce a record.
         */
        private GPSData gpsData;

        /**
         * A saved file is named filePrefix, then the GPS time, then the extension, for example
         * lTime 1500 gives "imd_1500.mp4".
         */
        private String filePrefix;
        /**
         * Images and videos share request code 321, so this flag is the only thing that tells
         * handleActivityResult which kind of capture came back.
         */
        private boolean capturingVideo;
        private boolean gpsOpened;

        public MediaCapture(Context context) {
            mediaFolder = "SuperMap/MediaFiles/";
            locationPlugin = null;
            locationListener = null;
            filePrefix = "imd_";
            // Kept for openGps, which passes it to the location plugin.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            recordset = null;

            this.context = context;

            // Replaced as a whole by the location listener or by setGpsData, never edited field by
            // field.
            gpsData = new GPSData();
            capturingVideo = false;
            gpsOpened = false;

            locationPlugin = new LocationManagePlugin();
            locationListener = new LocationChangedListener() {

                // Fixes delivered through this three-argument callback leave the stored position
                // unchanged.
                @Override
                public void locationChanged(GPSData oldGpsData, GPSData newGpsData, boolean status) {
                }

                @Override
                public void locationChanged(GPSData oldGpsData, GPSData newGpsData) {
                    // Each new fix replaces the stored GPSData, so the next capture result uses
                    // the latest position.
                    gpsData = newGpsData;
                }
            };

            // Registered here so that fixes reach gpsData as soon as openGps succeeds, with no
            // further setup.
            locationPlugin.addLocationChangedListener(locationListener);
        }

        /**
         * 打开Activity，拍摄照片.
         */        
        public void captureImage2() {
            // Set before the recordset check, so an image request clears a video flag even when
            // nothing is launched.
            capturingVideo = false;

            // Returns without starting the camera and without any error when no dataset is bound.
            if (recordset == null)
                return;

            // createMediaFolder also returns false when mediaDataset is null. That failure is
            // turned into an IllegalStateException with a localized message.
            boolean result = createMediaFolder();
            if (!result) {
                String errorMsg = InternalResource.loadString("captureImage()", "Create_MediaFolderFailed",
                        "mDataCollector_resources");
                throw new IllegalStateException(errorMsg);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The temporary name is fixed, so an unfinished earlier photo at this path is
            // overwritten by the next one.
            File file = new File(storageRoot + mediaFolder, "SMPartMedia.jpeg");
            // The camera app writes the full-size image to this file instead of returning it in
            // the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            ((Activity) context).startActivityForResult(intent, 321);
        }

        /*
         * 打开Activity，拍摄视频.
         */
        public void captureVideo2() {
            // Marks the pending request as video so that handleActivityResult renames the .mp4
            // file and stores type 3.
            capturingVideo = true;

            // As for images: without a bound dataset no recorder Activity is started.
            if (recordset == null)
                return;

            boolean result = createMediaFolder();
            if (!result) {
                String errorMsg = InternalResource.loadString("captureVideo()", "Create_MediaFolderFailed",
                        "mDataCollector_resources");
                throw new IllegalStateException(errorMsg);
            }

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The fixed temporary video file, renamed in handleActivityResult when the result is
            // RESULT_OK and a GPS position is available.
            File file = new File(storageRoot + mediaFolder, "SMPartMedia.mp4");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            ((Activity) context).startActivityForResult(intent, 321);
        }

        /*
         * 开始录音.
         */
        public void startCaptureAudio2() {
            // Without a bound dataset no recorder is created, and stopCaptureAudio2 then sees a
            // null or old recorder.
            if (recordset == null)
                return;

            // Same folder check as the camera paths, with this method's name in the message.
            boolean result = createMediaFolder();
            if (!result) {
                String errorMsg = InternalResource.loadString("startCaptureAudio()", "Create_MediaFolderFailed",
                        "mDataCollector_resources");
                throw new IllegalStateException(errorMsg);
            }

            // A fresh MediaRecorder is needed for every clip, because stopCaptureAudio2 releases
            // the previous one.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder writes to the temporary SMPartMedia.acc. stopCaptureAudio2 renames or
            // deletes this exact path, so the two names must match.
            recorder.setOutputFile(storageRoot + mediaFolder + "SMPartMedia.acc");
            // When prepare or start fails, the recorder is released and cleared, so
            // stopCaptureAudio2 then writes no record. The method returns normally either way.
            try {
                recorder.prepare();
            } catch (IOException e) {
                recorder.release();
                recorder = null;
                return;
            }
            try {
                recorder.start();
            } catch (RuntimeException e) {
                recorder.release();
                recorder = null;
            }
        }

        /*
         * 停止录音.
         * @return 录音是否停止.
         */
        public boolean stopCaptureAudio2() {
            // Stays false when no recorder exists or no positive GPS position is known.
            boolean result = false;
            // A null recorder means no recording is in progress, so no temporary file is touched.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ex) {
                } finally {
                    recorder.release();
                    recorder = null;
                }

                // Both coordinates must be greater than zero. A fix with a negative longitude or
                // latitude, that is west or south, takes the delete branch and no record is kept.
                if (recordset != null && gpsData.dLongitude > 0 && gpsData.dLatitude > 0) {
                    // The GPS time becomes the file name, for example lTime 1500 gives
                    // "imd_1500.acc". Two clips with the same GPS time get the same name.
                    String timeStamp = new String(String.valueOf(gpsData.lTime));
                    GeoPoint geoPoint = new GeoPoint(gpsData.dLongitude, gpsData.dLatitude);

                    // addNew places the new record at the GPS point. The field values below are
                    // held on it until update commits them.
                    recordset.addNew(geoPoint);
                    recordset.setFieldValue("MediaFileName", filePrefix + timeStamp + ".acc");
                    // Type codes in this class: 1 is an image, 2 is audio, 3 is video.
                    recordset.setFieldValue("MediaFileType", 2);

                    File file = new File(storageRoot + mediaFolder + "SMPartMedia.acc");
                    // The record is kept even when the temporary file is missing, and the result
                    // of renameTo is not checked.
                    if (file.exists())
                        file.renameTo(new File(storageRoot + mediaFolder + filePrefix + timeStamp
                                + ".acc"));

                    // Commits the new record to the dataset. Without this call the addNew and
                    // field values are not saved.
                    recordset.update();

                    result = true;
                } else {
                    // delete file without set record;
                    File file = new File(storageRoot + mediaFolder + "SMPartMedia.acc");
                    // The clip is removed when it cannot be placed, so no file is left without a
                    // record.
                    if (file.exists())
                        file.delete();
                }
            }

            return result;
        }

        /**
         * Null is ignored, so a missing fix never clears the last good position.
         */
        public void setGpsData(GPSData gpsData) {
            if (gpsData != null) {
                this.gpsData = gpsData;
            }
        }

        /*
         * 打开GPS设备
         * @return GPS是否打开.
         */
        public boolean openGps() {
            // The flag is set before the plugin reports whether the device actually opened.
            if (locationPlugin != null) {
                gpsOpened = true;
                // The return value is the plugin's own result for opening the device with the
                // system LocationManager.
                return locationPlugin.openGpsDevice(locationManager);
            }

            return false;
        }

        /*
         * 关闭GPS设备.
         */
        public void closeGps() {
            // Clears the flag and closes the device only when the plugin exists.
            if (locationPlugin != null) {
                gpsOpened = false;
                locationPlugin.closeGpsDevice();
            }
        }

        /*
         * Activity的回调.
         * @param requestCode
         *            请求码.
         * @param resultCode
         *            结果码（OK和cancel）.
         * @param data
         *            返回数据.
         */
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes are ignored, so the host may forward every Activity
            // result here.
            if (requestCode != 321)
                return;

            // result_code是RESULT_OK则保存图像文件,否则删除该文件
            if ((Activity.RESULT_OK == resultCode) && (recordset != null) && gpsData.dLongitude > 0
                    && gpsData.dLatitude > 0) {
                // A record needs RESULT_OK, a bound recordset and positive coordinates. Any other
                // case deletes both temporary files.
                String timeStamp = new String(String.valueOf(gpsData.lTime));
                GeoPoint geoPoint = new GeoPoint(gpsData.dLongitude, gpsData.dLatitude);

                // One point record per capture, placed at the stored GPS position.
                recordset.addNew(geoPoint);

                // capturingVideo was set by the last captureImage2 or captureVideo2 call, which is
                // how the returned capture is identified.
                if (capturingVideo) {
                    recordset.setFieldValue("MediaFileName", filePrefix + timeStamp + ".mp4");
                    // Video records get type 3 and the ".mp4" name, which must match the renamed
                    // file.
                    recordset.setFieldValue("MediaFileType", 3);

                    File file = new File(storageRoot + mediaFolder + "SMPartMedia.mp4");
                    if (file.exists())
                        file.renameTo(new File(storageRoot + mediaFolder + filePrefix + timeStamp
                                + ".mp4"));
                } else {
                    recordset.setFieldValue("MediaFileName", filePrefix + timeStamp + ".jpeg");
                    // Image records get type 1 and the ".jpeg" name, which must match the renamed
                    // file.
                    recordset.setFieldValue("MediaFileType", 1);

                    File file = new File(storageRoot + mediaFolder + "SMPartMedia.jpeg");
                    if (file.exists())
                        file.renameTo(new File(storageRoot + mediaFolder + filePrefix + timeStamp
                                + ".jpeg"));
                }

                // Commits the record after the rename. A failed rename still leaves a record whose
                // name points to a file that does not exist.
                recordset.update();
            } else {
                // delete file
                File file = new File(storageRoot + mediaFolder + "SMPartMedia.jpeg");
                // Both temporary names are removed because the flag is not checked on this branch.
                // A canceled photo or video leaves no temporary file behind.
                if (file.exists())
                    file.delete();

                // The video file is cleared too, so a canceled capture of either kind leaves
                // nothing behind.
                file = new File(storageRoot + mediaFolder + "SMPartMedia.mp4");
                if (file.exists())
                    file.delete();
            }
        }

        /*
         * 绑定{@link Datasource}中的多媒体{@link Dataset}，不存在时在该数据源中创建.
         * 该数据集用于记录多媒体在图上的信息.
         * @param datasource
         *            数据源.
         * @param datasetName
         *            数据集名字.
         */
        public void bindDataset(Datasource datasource, String datasetName) throws IOException {
            // Set when the existing dataset fails validation. The exception is thrown only after
            // all checks have run.
            boolean isIllegalDataset = false;

            // Read before binding. It is the previously bound dataset's description if there was
            // one, otherwise mediaFolder.
            String description = getMediaFolder();
            Dataset previousDataset = mediaDataset;

            // An existing dataset must already match the schema that createDataset builds; it is
            // never changed to fit.
            if (datasource.getDatasets().contains(datasetName)) {
                mediaDataset = (DatasetVector) datasource.getDatasets().get(datasetName);

                // Requires a point dataset in a longitude/latitude coordinate system, because
                // records are added at raw GPS longitude and latitude values.
                if (mediaDataset != null && mediaDataset.getType() == DatasetType.POINT
                        && mediaDataset.getPrjCoordSys().getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
                    FieldInfos fields = ((DatasetVector) mediaDataset).getFieldInfos();
                    FieldInfo fieldMediaFileName = fields.get("MediaFileName");
                    FieldInfo fieldMediaFileType = fields.get("MediaFileType");
                    // MediaFileName must be a TEXT field and MediaFileType an INT16 field, the
                    // same types that createDataset adds.
                    if (fieldMediaFileName == null || fieldMediaFileName.getType() != FieldType.TEXT
                            || fieldMediaFileType == null
                            || fieldMediaFileType.getType() != FieldType.INT16) {
                        isIllegalDataset = true;
                    } else {
                        // The recordset from a previous binding is disposed before it is replaced.
                        if (recordset != null) {
                            recordset.dispose();
                            recordset = null;
                        }

                        // This dynamic recordset is where addNew writes every new capture record.
                        recordset = ((DatasetVector) mediaDataset).getRecordset(false,
                                CursorType.DYNAMIC);
                    }
                } else {
                    isIllegalDataset = true;
                }

                // An incompatible existing dataset raises IllegalStateException. mediaDataset
                // is set back to the previously bound dataset first.
                if (isIllegalDataset) {
                    mediaDataset = previousDataset;
                    String errorMsg = InternalResource
                            .loadString("setMediaDataset(Datasource datasource, String datasetName)",
                                    "Illegal_DatasetAlreadyExists", "mDataCollector_resources");
                    throw new IllegalStateException(errorMsg);
                } else {
                    // When the folder is still the default, a description of the form "/Survey/"
                    // is adopted as the folder. A description such as "Survey", without slashes on
                    // both ends, is overwritten with the default. Any other folder always replaces
                    // the description.
                    if (description.equals("SuperMap/MediaFiles/")) {
                        String desciption = mediaDataset.getDescription();
                        if (desciption.startsWith("/") && desciption.endsWith("/")) {
                            mediaFolder = desciption;
                        } else {
                            mediaDataset.setDescription(description);
                        }
                    } else {
                        mediaDataset.setDescription(description);
                    }
                }
            } else {
                // The old recordset is disposed before a new dataset is created in its place.
                if (recordset != null) {
                    recordset.dispose();
                    recordset = null;
                }

                mediaDataset = null;
                // createDataset asks the datasource for an available name, so the created
                // dataset's name may differ from datasetName.
                mediaDataset = createDataset(datasource, datasetName);
                recordset = ((DatasetVector) mediaDataset).getRecordset(false, CursorType.DYNAMIC);

                // Stores the current folder so that later getMediaFolder calls and network
                // transfers find the files.
                mediaDataset.setDescription(description);
            }
        }

        /*
         * 设置媒体文件夹，相对于SD存储卡.
         * @param mediaFolder
         *            文件夹.
         */
        public void setMediaFolder(String mediaFolder) {
            // For example "Photos" becomes "Photos/", so paths can be built by plain string
            // concatenation.
            this.mediaFolder = mediaFolder;

            if (!mediaFolder.endsWith("/")) {
                this.mediaFolder = this.mediaFolder + "/";
            }

            // Keeps the bound dataset's description in step with the folder, because the network
            // code reads the description, not this field.
            if (mediaDataset != null) {
                mediaDataset.setDescription(this.mediaFolder);
            }
        }

        /*
         * 获取多媒体文件对应的相对路径.
         * @return 相对路径.
         */
        public String getMediaFolder() {
            // The description takes priority whenever a dataset is bound.
            return mediaDataset != null ? mediaDataset.getDescription() : this.mediaFolder;
        }

        /*
         * 创建多媒体文件夹.
         * @return 多媒体文件夹创建是否成功.
         */
        public boolean createMediaFolder() {
            // Returns false without a bound dataset. The capture methods turn this into an
            // IllegalStateException.
            if (mediaDataset == null) {
                return false;
            }

            boolean result = true;
            // Uses mediaFolder, not the dataset description. bindDataset keeps the two equal.
            File file = new File(storageRoot + mediaFolder);
            if (!file.exists()) {
                result = file.mkdirs();
            }

            return result;
        }

        /*
         * 创建多媒体数据集.
         * @param datasource
         *            数据源.
         * @param datasetName
         *            数据集名字.
         * @return 多媒体数据集.
         */
        public DatasetVector createDataset(Datasource datasource, String datasetName)
                throws IOException {
            // Returns null when the datasource is null.
            DatasetVector result = null;
            if (datasource != null) {
                DatasetVectorInfo info = new DatasetVectorInfo();
                info.setType(DatasetType.POINT);
                // If datasetName is already taken, the datasource supplies a free variant of it.
                info.setName(datasource.getDatasets().getAvailableDatasetName(datasetName));

                result = datasource.getDatasets().create(info);

                // Longitude/latitude is set because records store raw GPS coordinates. This is the
                // same check bindDataset makes on an existing dataset.
                PrjCoordSys prjCoordSys = new PrjCoordSys();
                prjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);

                result.setPrjCoordSys(prjCoordSys);

                // The description stores the relative media folder for later bindings and for the
                // network code.
                result.setDescription(mediaFolder);

                FieldInfos fields = result.getFieldInfos();

                // A TEXT field holding each record's file name, relative to the media folder.
                FieldInfo fieldMediaFileName = new FieldInfo();
                fieldMediaFileName.setType(FieldType.TEXT);
                fieldMediaFileName.setName("MediaFileName");
                fieldMediaFileName.setCaption("MediaFileName");
                fields.add(fieldMediaFileName);

                // An INT16 field holding the type code: 1 for image, 2 for audio, 3 for video.
                FieldInfo fieldMediaFileType = new FieldInfo();
                fieldMediaFileType.setType(FieldType.INT16);
                fieldMediaFileType.setName("MediaFileType");
                fieldMediaFileType.setCaption("MediaFileType");
                fields.add(fieldMediaFileType);

            }

            return result;
        }

        /*
         * 删除给定范围内的多媒体文件及对应Recordset中的记录.
         * @param bounds：范围
         * @return 多媒体文件删除是否成功.
         */
        public boolean deleteMediaInBounds(Rectangle2D bounds){
            // Returns false without a dataset or without bounds, and nothing is deleted.
            if(mediaDataset == null || bounds == null)
                return false;
            
            // Starts true, so a record whose file is already gone still counts as a successful
            // file delete.
            boolean fileSucceed = true;
            boolean recordsetSucceed = false;
            
            // Queries the records whose points fall within bounds. The query holds its own
            // recordset, separate from the capture recordset.
            Recordset recordTmp = ((DatasetVector)mediaDataset).query(bounds, CursorType.DYNAMIC);
            // An empty result returns false, the same value as a failed delete.
            if(recordTmp == null || recordTmp.getRecordCount() <= 0)
            {
                if(recordTmp != null)
                    recordTmp.dispose();
                return false;
            }
                
            // First pass: the files are deleted record by record. The records themselves are all
            // removed afterward in one call.
            recordTmp.moveFirst();
            while (!recordTmp.isEOF()){
                // 删除文件
                String fileName = recordTmp.getString("MediaFileName");
                // The file path uses mediaFolder plus the stored name.
                File file = new File(storageRoot + mediaFolder + fileName);
                if(file.exists()){
                    boolean result = file.delete();
                    if(!result){
                        fileSucceed = false;
                        Log.i("MDATACOLLECTOR", "删除文件失败: " + mediaFolder + fileName);
                    }
                }
                recordTmp.moveNext();
            }
            
            // 删除Recordset中的记录
            recordsetSucceed = recordTmp.deleteAll();
            recordTmp.dispose();
            
            // True only when every file delete and the record delete all succeeded.
            return fileSucceed && recordsetSucceed ? true : false;
        }
        
        /*
         * 删除多媒体文件.
         * @param iD：多媒体文件在Recordset中中的记录号
         * @return 多媒体文件删除是否成功.
         */
        public boolean deleteMediaById(int iD){
            // Negative IDs are rejected before any query is made.
            if(mediaDataset == null || iD < 0)
                return false;
            
            // Starts false, so a missing file makes the method return false even though the record
            // below is still deleted.
            boolean fileSucceed = false;
            boolean recordsetSucceed = false;
            
            // The query takes an array of IDs. Here it is a single-element array.
            int[] iDs = new int[1];
            iDs[0] = iD;
            Recordset recordTmp = ((DatasetVector)mediaDataset).query(iDs, CursorType.DYNAMIC);
            if(recordTmp == null || recordTmp.getRecordCount() <= 0)
            {
                if(recordTmp != null)
                    recordTmp.dispose();
                return false;
            }
            
            // Reads the name from the current record, which is the only one returned for this ID.
            String fileName = recordTmp.getString("MediaFileName");
            File file = new File(storageRoot + mediaFolder + fileName);
            if(file.exists()){
                fileSucceed = file.delete();
                if(!fileSucceed){
                    Log.i("MDATACOLLECTOR", "删除文件失败: " + mediaFolder + fileName);
                }
            }
            
            // 删除Recordset中的记录
            recordsetSucceed = recordTmp.delete();
            recordTmp.dispose();
            
            // True only when both the file delete and the record delete succeeded.
            return recordsetSucceed && fileSucceed ? true : false;
        }
    }
    
    /**
     * Handles login and transfers of media files. It reads serverUrl, userName, password,
     * mediaDataset and the listeners from the enclosing MDataCollector.
     */
    class NetworkClient {
        /**
         * One client is reused for login, capacity checks, uploads and downloads.
         */
        private HttpClient httpClient;
        /**
         * Set only by a login2 that succeeds, and cleared at the start of every login2 and by
         * logout2. Networked transfers require it.
         */
        private boolean loggedIn;

        public NetworkClient() {
            // Timeouts are set again before each request type rather than once here.
            httpClient = new DefaultHttpClient();
        }

        /**
         * client登陆server.
         * @param serverUrl
         *            多媒体服务URL.
         * @param userName
         *            用户名.
         * @param password
         *            用户密码.
         * @return 是否登陆成功.
         */
        public synchronized boolean login2(String serverUrl, String userName, String password)
                throws IllegalStateException {
            
            // The credentials are stored before the request, so they stay set even if this login
            // fails. Transfers reuse them for re-login.
            MDataCollector.this.userName = userName;
            MDataCollector.this.password = password;
            MDataCollector.this.serverUrl = serverUrl;
            
            // Adds a trailing "/" so that endpoint paths can be appended directly, for example
            // ".../app" becomes ".../app/".
            if(!MDataCollector.this.serverUrl.endsWith("/"))
                MDataCollector.this.serverUrl += "/";
            
            // Cleared first, so any failure below leaves the client logged out.
            loggedIn = false;
            HttpResponse response = null;
            String returnString;
            String succeed;
            StatusLine status;

            // 设置请求的socket超时时间--30s; 设置链接超时时间--30s
            httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
            httpClient.getParams().setIntParameter("http.connection.timeout", 30000);

            HttpPost httpPost = new HttpPost();

            // The login endpoint under the normalized server URL.
            String urlString = MDataCollector.this.serverUrl + "web/login.rjson";

            try {
                URI httpUri = new URI(urlString);

                // 使用JSONObject封装登录参数
                JSONObject params = new JSONObject();
                // The body is the JSON text of username and password, sent with a form content
                // type.
                params.put("username", userName);
                params.put("password", password);   
                StringEntity s = new StringEntity(params.toString(), "UTF-8");   

                httpPost.addHeader("Content-Type","application/x-www-form-urlencoded");  
                httpPost.setURI(httpUri);
                httpPost.setEntity(s);

                // Reading the whole entity consumes the response, so the same client can send its
                // next request.
                response = httpClient.execute(httpPost);
                returnString = EntityUtils.toString(response.getEntity(), "UTF-8");

                // status = 200或201时为正常请求
                status = response.getStatusLine();
                // A missing "succeed" key throws JSONException, which is caught below and gives
                // false.
                succeed = new JSONObject(returnString).getString("succeed");
            } catch (Exception e) {
                // URI, I/O and JSON errors all end here as false, with loggedIn left false.
                e.printStackTrace();
                return false;
            }

            // An empty body or an empty "succeed" value counts as a connection problem, and false
            // is returned without throwing.
            if (returnString.equals("") || succeed.equals("")) {
                Exception ex = new Exception("MDATACOLLECTOR: Login(), Network Connection Problem.");
                ex.printStackTrace();
                return false;
            } else if (succeed.equals("false")) {
                // 严重问题,提示用户
                String errorMsg = InternalResource.loadString("login failed: UserName or Password is wrong",
                        "Username_AndPasswordOfAProblem", "mDataCollector_resources");
                // Rejected credentials throw, unlike the other failures, so the retry chains in
                // downloadMedia and uploadMedia stop on the first rejection.
                throw new IllegalStateException(errorMsg);
            } else if (succeed.equals("true")) {
                // 登陆成功
                if (status.getStatusCode() == HttpStatus.SC_OK || status.getStatusCode() == HttpStatus.SC_CREATED) {
                    loggedIn = true;
                }
                
                return loggedIn;
            }
            
            // Any other "succeed" value returns false.
            return loggedIn;
        }

        /**
         * client登出server.
         */
        public void logout2() {
            // Clearing serverUrl puts later transfers into listener-only mode.
            MDataCollector.this.userName = null;
            MDataCollector.this.password = null;
            MDataCollector.this.serverUrl = null;
            loggedIn = false;
        }
        
        /**
         * 根据范围自动从server端下载与矢量数据对应的多媒体文件，结果通过监听器返回.
         * @throws URISyntaxException 
         * @throws JSONException 
         * @throws ClientProtocolException 
         * @param bounds:下载的多媒体文件的范围
         */
        public void downloadMedia(Rectangle2D bounds) throws ClientProtocolException, JSONException, URISyntaxException, IOException{
            // 多媒体数据集不能为空
            if (mediaDataset == null) {
                // Thrown before any query is made. downloadMediaFiles turns it into a listener
                // message.
                String errorMsg = InternalResource.loadString("downloadMediaFiles(Rectangle2D bounds)", "MediaDataset_IsNull",
                        "mDataCollector_resources");
                throw new IllegalStateException(errorMsg);
            }
            
            // 确保下载文件的文件夹存在
            ensureDatasetDirectory();
            
            // This recordset is owned by whichever branch below runs. In networked mode the
            // background thread iterates it and disposes it.
            final Recordset recordset = ((DatasetVector)mediaDataset).query(bounds, CursorType.DYNAMIC);
            recordset.moveFirst();
            
            // Listener-only mode, used when serverUrl is null because of no login or a logout.
            // Each listener's downloadMediaFile decides the outcome for each name.
            if (mediaFileListeners != null && serverUrl == null) {
                // 不用联网，交给监听器处理
                for (NetworkAccessMediaFileListener listener : mediaFileListeners) {
                    // Counts are kept per listener. Records with a null MediaFileName are skipped
                    // and counted nowhere.
                    String failedMsg = "", mediaFileName = null;
                    int successNum = 0, failedNum = 0;
                    recordset.moveFirst();
                    while (!recordset.isEOF()){
                        Object object = recordset.getFieldValue("MediaFileName");
                        if(object !=null){
                            mediaFileName = object.toString();
                            if (listener.downloadMediaFile(mediaFileName)) {
                                successNum++;
                            } else {
                                failedNum++;
                                failedMsg += mediaFileName + " ";
                            }
                        }
                        recordset.moveNext();
                    }
                    // The summary looks like "Succeed:2, Failed:1, FailedFilesName: imd_1500.jpeg
                    // " with a trailing space after each failed name.
                    listener.onDownloadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s", successNum,failedNum, failedMsg));
                }
                recordset.dispose();
            } else {
                // 的确需要联网
                try {
                if (!loggedIn) {
                    // 访问网络需要先登陆
                    String errorMsg = InternalResource.loadString("downloadMediaFile(String mediaFileName)", "Not_LoggedIn",
                            "mDataCollector_resources");
                    // A networked download needs a prior successful login2. When loggedIn is true,
                    // login2 is called again below to refresh the session.
                    throw new IllegalStateException(errorMsg);
                } else if (!login2(serverUrl, userName, password)) {
                    // 重新登陆，最多尝试三次
                    if (!login2(serverUrl, userName, password)) {
                        if (!login2(serverUrl, userName, password)) {
                            // Reached only after three login2 calls in a row return false. A
                            // login2 that throws on rejected credentials ends the chain at once.
                            String errorMsg = InternalResource
                                    .loadString("downloadMediaFile(String mediaFileName)", "Network_ConnectionProblem",
                                            "mDataCollector_resources");
                            throw new IllegalStateException(errorMsg);
                        }
                    } 
                } 
                
                } catch (RuntimeException e) {
                    recordset.dispose();
                    throw e;
                }
                // 在后台线程中下载
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // These counters live on the background thread. Any exception from
                        // downloadMediaFile2 counts as one failure.
                        String failedMsg = "", mediaFileName = null;
                        int successNum = 0, failedNum = 0;
                        
                        while (!recordset.isEOF()){
                            Object object = recordset.getFieldValue("MediaFileName");
                            if(object !=null){
                                mediaFileName = object.toString();
                                boolean result = false;
                                try {
                                    // Returns true at once when the local file already exists, so
                                    // files already downloaded are never fetched again.
                                    result = downloadMediaFile2(mediaFileName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    result = false;
                                } 
                                
                                if(result)
                                    successNum++;
                                else
                                {
                                    failedNum++;
                                    failedMsg += mediaFileName + " ";
                                }
                            }
                            recordset.moveNext();
                        }

                        // The listeners run on this background thread, so UI work in
                        // onDownloadMediaFiles needs to be posted to the main thread.
                        if (mediaFileListeners != null) {
                            for (NetworkAccessMediaFileListener listener : mediaFileListeners) {
                                listener.onDownloadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s",
                                        successNum, failedNum, failedMsg));
                            }
                        }
                        
                        // The recordset is disposed only after the iteration and the notifications
                        // have finished.
                        recordset.dispose();
                    }
                }).start();
            }
        }
        
        /**
         * 精确从server端下载与矢量数据对应的多媒体文件.
         * @throws URISyntaxException 
         * @throws JSONException 
         * @throws ClientProtocolException 
         * @param mediaFileName:多媒体名称。（包括后缀名）
         * @return Client下载多媒体是否成功.
         */
        public synchronized boolean downloadMediaFile2(String mediaFileName) throws URISyntaxException, JSONException, ClientProtocolException, IOException{   
            // 判断该文件是否已经存在
            String filePath = "";
            // The local path comes from the dataset description, the same folder that
            // ensureDatasetDirectory created.
            if(mediaDataset != null){
                String floderPath = mediaDataset.getDescription();
                filePath = storageRoot + floderPath + mediaFileName;
                File file = new File(filePath);
                // An existing local file counts as a successful download, and no request is made.
                if(file.exists())
                    return true;
            }
            
            // 否则就从Server端下载文件
            httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
            // Sets 30-second socket and connection timeouts for the lookup and download requests.
            httpClient.getParams().setIntParameter("http.connection.timeout", 30000);

            HttpGet httpGet = new HttpGet();
            // The name is appended without encoding, so it must already be valid URI text;
            // otherwise new URI throws URISyntaxException and the calling thread counts a failure.
            String urlString = serverUrl + "web/mycontent/datas.rjson?fileName=" + mediaFileName;
            URI httpUri = new URI(urlString);
            httpGet.setURI(httpUri);

            HttpResponse response = httpClient.execute(httpGet);
            String returnString = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The "content" value is itself a JSON array in string form, so it is parsed a second
            // time.
            JSONObject json = new JSONObject(returnString);
            returnString = json.getString("content");
            JSONArray content =new JSONArray(returnString);

            String iD = "";
            long fileSize_Server = 0;
            // Only the first match is used. An empty array leaves iD empty, and the method returns
            // false.
            if (content.length() > 0) { 
                JSONObject jsonObject = content.getJSONObject(0);
                iD = jsonObject.getString("id");
                fileSize_Server = jsonObject.getLong("size");
                String status = jsonObject.getString("status");
                // A server entry that is not "OK", or that has a size of zero or less, is treated
                // as unavailable.
                if (!status.equals("OK") || fileSize_Server <= 0) {
                    return false;
                }
            }

            if (!iD.equals("")) {
                // The file itself is fetched by its server ID from a separate download endpoint.
                httpUri = new URI(serverUrl +"web/mycontent/datas/"+iD+"/download");
                httpGet.setURI(httpUri);
                response = httpClient.execute(httpGet);
                // A status other than 200 or 201 is logged by checkResponse and ends in false.
                if (checkResponse(response)) {
                    // The expected size is now the response Content-Length. getContentLength
                    // returns a negative value when the header is missing, and then the size from
                    // the lookup above is kept.
                    long contentLength = response.getEntity().getContentLength();
                    if (contentLength >= 0)
                        fileSize_Server = contentLength;
                    InputStream inStream = response.getEntity().getContent();
                    // The body is copied to the local file in chunks of up to 2048 bytes until
                    // read returns -1.
                    byte[] buffer = new byte[2048];
                    int haveRead = 0;
                    // Any existing content at filePath is replaced.
                    FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                    try {
                        while(true){
                            haveRead = inStream.read(buffer);
                            if(haveRead == -1)
                                break;
                            fileOutputStream.write(buffer, 0, haveRead);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                    
                    //验证是否下载成功
                    File file = new File(filePath);
                    // Compares the number of bytes written with the expected length to detect a
                    // truncated transfer.
                    long fileSize_Local = file.length();
                    if(fileSize_Local == fileSize_Server)
                        return true;
                    else{
                        Log.i("MDATACOLLECTOR", "FileSize : " + fileSize_Server + ", DownLoadFileSize : " + fileSize_Local);
                        // A download with the wrong size is deleted, so the existence check above
                        // will not mistake it for a finished file.
                        file.delete();
                    }
                }
            }

            return false;
        }
        
        /**
         * 检查http请求的状态.
         * @param response
         *            服务端的回应.
         * @return 是否回应成功.
         */
        private boolean checkResponse(HttpResponse response) throws JSONException {
            // Shared by download, upload and remote delete to decide whether a request succeeded.
            StatusLine status = response.getStatusLine();
            int code = status.getStatusCode();
            HttpEntity entity;

            // Only 200 and 201 count as success.
            if (code != HttpStatus.SC_OK && code != HttpStatus.SC_CREATED) {
                // 请求失败时记录服务端返回的错误信息
                try {
                    // Failed responses are expected to carry {"error":{"errorMsg":...}}. Parse
                    // errors here are only printed, and the result is still false.
                    entity = response.getEntity();
                    String messagesString = EntityUtils.toString(entity, "UTF-8");
                    JSONObject message = new JSONObject(messagesString);
                    JSONObject temp = message.getJSONObject("error");
                    messagesString = temp.getString("errorMsg");
                    Log.i("MDATACOLLECTOR", messagesString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                return false;
            }

            return true;
        }
        
        /**
         * 根据范围自动向server端上传与矢量数据对应的多媒体文件，结果通过监听器返回.
         * @param bounds:上传的多媒体文件的范围
         */
        public void uploadMedia(Rectangle2D bounds){   
            // 多媒体数据集不能为空
            if (mediaDataset == null) {
                // Thrown before any query is made. uploadMediaFiles turns it into a listener
                // message.
                String errorMsg = InternalResource.loadString("uploadMediaFiles(Rectangle2D bounds)", "MediaDataset_IsNull",
                        "mDataCollector_resources");
                throw new IllegalStateException(errorMsg);
            }
            
            // This recordset is owned by the branch below that runs. The upload thread disposes it
            // when it finishes.
            final Recordset recordset = ((DatasetVector)mediaDataset).query(bounds, CursorType.DYNAMIC);
            recordset.moveFirst();
            // Listener-only mode when serverUrl is null. Each listener's uploadMediaFile handles
            // each file name.
            if (mediaFileListeners != null && serverUrl == null) {
                // 不用联网，交给监听器处理
                for (NetworkAccessMediaFileListener listener : mediaFileListeners) {
                    String failedMsg = "", mediaFileName = null;
                    int successNum = 0, failedNum = 0;
                    recordset.moveFirst();
                    while (!recordset.isEOF()){
                        Object object = recordset.getFieldValue("MediaFileName");
                        if(object !=null){
                            mediaFileName = object.toString();
                            if (listener.uploadMediaFile(mediaFileName)) {
                                successNum++;
                            } else {
                                failedNum++;
                                failedMsg += mediaFileName + " ";
                            }
                        }
                        recordset.moveNext();
                    }
                    // The same summary format as for downloads, sent through onUploadMediaFiles.
                    listener.onUploadMediaFiles(String.format("Succeed:%d, Failed:%d, FailedFilesName: %s", successNum,
                            failedNum, failedMsg));
                }
                recordset.dispose();
            } else {
                // 的确需要联网
                try {
                if (!loggedIn) {
                    // 访问网络需要先登陆
                    String errorMsg = InternalResource.loadString("uploadMediaFile(String mediaFileName)", "Not_LoggedIn",
                            "mDataCollector_resources");
                    // As for downloads, a prior successful login is required, and then the session
                    // is refreshed with up to three login2 calls.
                    throw new IllegalStateException(errorMsg);
                } else if (!login2(serverUrl, userName, password)) {
                    // 重新登陆，最多尝试三次
                    if (!login2(serverUrl, userName, password)) {
                        if (!login2(serverUrl, userName, password)) {
                            String errorMsg = InternalResource
                                    .loadString("uploadMediaFile(String mediaFileName)", "Network_ConnectionProblem",
                                            "mDataCollector_resources");
                            // Thrown only after three login2 calls in a row return false.
                            throw new IllegalStateException(errorMsg);
                        }
                    } 
                } 
                
                } catch (RuntimeException e) {
                    recordset.dispose();
                    throw e;
                }
                // 在后台线程中上传
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String failedMsg = "", mediaFileName = null;
                        int successNum = 0, failedNum = 0;
                        while (!recordset.isEOF()){
                            Object object = recordset.getFieldValue("MediaFileName");
                            if(object !=null){
                                mediaFileName = object.toString();
                                boolean result = false;
                                try {
                                    // Any exception, including a NumberFormatException from the
                                    // capacity values, counts as one failed file.
                                    result = uploadMediaFile2(mediaFileName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    result = false;
                                } 
                                
                                if(result)
                                    successNum++;
                                else
                                {
                                    failedNum++;
                                    failedMsg += mediaFileName + " ";
                                }
                            }
                            recordset.moveNext();
                        }

                        // Called on the background thread once every record has been processed.
                        if (mediaFileListeners != null) {
                            for (NetworkAccessMediaFileListener listener : mediaFileListeners) {
                                listener.onUploadMediaFiles(String.format(
                                        "Succeed:%d, Failed:%d, FailedFilesName: %s", successNum, failedNum,
                                        failedMsg));
                            }
                        }
                        
                        // The recordset is disposed after the notifications, when the upload loop
                        // no longer needs it.
                        recordset.dispose();
                    }
                }).start();
            }
        }
        
        /**
         * 向server端上传与矢量数据对应的多媒体文件.如果server端存在未完成的同名文件，那么先删除server端的文件
         * @throws URISyntaxException 
         * @throws JSONException 
         * @throws ClientProtocolException 
         * @param mediaFileName:多媒体名称。（包括后缀名）
         * @return Client上传多媒体是否成功.
         */
        public synchronized boolean uploadMediaFile2(String mediaFileName) throws URISyntaxException, JSONException, ClientProtocolException, IOException{        
            // 确认服务器的剩余容量
            httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
            // Sets 30-second socket and connection timeouts for this sequence of capacity, lookup
            // and upload requests.
            httpClient.getParams().setIntParameter("http.connection.timeout", 30000);

            HttpGet httpGet = new HttpGet();
            // Each upload first asks the server for its capacity figures.
            String urlString = serverUrl + "web/mycontent/datas/capacity.rjson";
            URI httpUri = new URI(urlString);
            httpGet.setURI(httpUri);
            
            HttpResponse response = httpClient.execute(httpGet);
            String returnString = EntityUtils.toString(response.getEntity(), "UTF-8");
            JSONObject json = new JSONObject(returnString);
            String maxCapacity = json.getString("maxCapacity");
            String usedCapacity = json.getString("usedCapacity");
            // The upload goes ahead only when maxCapa minus used minus the file length is greater
            // than 10000. For example, 50000 - 30000 - 15000 = 5000 fails, and false is returned
            // with no further requests.
            long maxCapa = Long.valueOf(maxCapacity).longValue();
            long used = Long.valueOf(usedCapacity).longValue();
            
            // 获取上传的文件的名字和路径，并确认该文件存在
            String filePath = "";
            FileBody fileBody = null;
            // Without a bound dataset no local path can be built, and false is returned.
            if(mediaDataset != null){
                String floderPath = mediaDataset.getDescription();
                filePath = storageRoot + floderPath + mediaFileName;
                File file = new File(filePath);
                // A local file that is missing fails this upload before any further request is
                // made.
                if(file.exists()){
                    fileBody = new FileBody(file);
                }else
                    return false;
                
                //比较传输的文件是否大于服务器剩余空间，如果是就直接返回false
                if(maxCapa - used - file.length() > 10000)
                {
                    // ensure that Delete the old file which has the same name as the one to be Uploaded.
                    urlString = serverUrl + "web/mycontent/datas.rjson?fileName=" + mediaFileName;
                    // Checks whether an item with this file name already exists on the server.
                    httpGet.setURI(new URI(urlString));
                    response = httpClient.execute(httpGet);
                    returnString = EntityUtils.toString(response.getEntity(), "UTF-8");
                    json = new JSONObject(returnString);
                    returnString = json.getString("content");
                    
                    // A length greater than 2 means the content is more than an empty "[]" array.
                    if(returnString.length() > 2)
                    {
                        JSONArray jsonArray = new JSONArray(returnString);
                        // Only the first matching item is considered.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);// delete first one
                        String status = jsonObject.getString("status");
                        // An existing item with status "OK" counts as already uploaded, and true
                        // is returned without sending the file.
                        if(status.equals("OK"))// seems that the file has already there? return true.
                            return true;
                        else{
                            // An item that is not "OK" is deleted first, and the upload stops with
                            // false if that delete is refused.
                            if(!deleteRemoteFile(jsonObject.getString("id")))
                                return false;
                        }
                    }
                    
                    // post request to create the remote data item
                    HttpPost httpPost = new HttpPost();
                    // Step one creates the remote item with this name and type. The reply carries
                    // the ID that the file is then uploaded to.
                    httpPost.addHeader("Content-Type","application/x-www-form-urlencoded");
                    urlString = serverUrl + "web/mycontent/datas.rjson";
                    httpUri = new URI(urlString);
                    httpPost.setURI(httpUri);

                    JSONObject params = new JSONObject();
                    params.put("type", "MBTILES"); 
                    params.put("fileName", mediaFileName);   
                    StringEntity s = null;   
                    s = new StringEntity(params.toString(), "UTF-8");   
                    httpPost.setEntity(s);

                    response = httpClient.execute(httpPost);
                    returnString = EntityUtils.toString(response.getEntity(), "UTF-8");
                    json = new JSONObject(returnString);
                    // A missing "childID" throws JSONException, which the caller counts as a
                    // failed upload.
                    returnString = json.getString("childID");
                    
                    if(!returnString.equals("")){
                        // post file stream data to create the file for MBTILES
                        String childID = returnString;
                        HttpPost httppost = new HttpPost();
                        // Step two sends the file bytes to the item created in step one.
                        urlString = serverUrl + "web/mycontent/datas/"+ childID +"/upload.rjson";
                        httpUri = new URI(urlString);
                        httppost.setURI(httpUri);

                        Charset chars = Charset.forName("UTF-8");
                        // A null boundary lets the library generate one. UTF-8 is used for the
                        // part headers, such as the file name.
                        MultipartEntity mpEntity = new MultipartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE, null, chars);
                        // The server receives the file under the part name "file".
                        mpEntity.addPart("file", fileBody);
                        httppost.setEntity(mpEntity);
                        response = httpClient.execute(httppost);

                        returnString = EntityUtils.toString(response.getEntity(), "UTF-8");
                        // The upload counts only when the status is 200 or 201 and the returned
                        // childID equals the ID from step one.
                        if(checkResponse(response)){
                            json = new JSONObject(returnString);
                            String messagesString = json.getString("childID");
                            if(!messagesString.equals("")){
                                if(childID.equals(messagesString))
                                    return true;
                            } else
                                System.out.println(returnString);
                        }
                    }
                }
            }
            
            return false;
        }
        
        /**
         * 删除服务器端文件
         */
        private boolean deleteRemoteFile(String remoteFileID){
            // Delete file request to delete file for MBTILES
            HttpPost httpPost = new HttpPost();
            try {
                // delete Uses post request, not delete :!
                String urlString = serverUrl + "web/mycontent/datas/"+ remoteFileID +".json?_method=DELETE";
                // The _method=DELETE query parameter carries the requested action on this POST.
                httpPost.setURI(new URI(urlString));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String returnString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                // A status other than 200 or 201 makes the delete report false, which aborts the
                // upload that called it.
                if(!checkResponse(httpResponse))
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        
        /**
         * 检查多媒体数据集对应的目录是否已经存在，如果不存在就创建
         */
        private void ensureDatasetDirectory() {
            // The folder comes from the dataset description, the same path that downloadMediaFile2
            // writes into.
            String floderString = mediaDataset.getDescription();
            File file = new File(storageRoot + floderString);
            if(!file.exists()){
                file.mkdirs();
            }
        }
    }
}
