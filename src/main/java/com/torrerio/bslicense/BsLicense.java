/*
 * Maintains one websocket session to a license server for this process, sending host, process and
 * product details and relaying license events to single registered listeners. open builds the
 * client and wires internal handlers. A change event updates featureIds and is kept for
 * getLicenseSyn. A features reply is kept for getAllFeaturesSyn. A close schedules a retry of open
 * with a growing delay until a successful open resets it. The setters must run before open or
 * getLicense, since updateLicenseChangeParam reads them on each call. The synchronous calls poll
 * shared fields that the client's handlers write.
 */
package com.torrerio.bslicense;

import com.torrerio.bslicense.util.SystemInfo;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BsLicense {

    private BsWebSocketClient client;

    /**
     * Sent as underscore-joined codes, and replaced by any non-empty list from a change event.
     */
    private int [] featureIds;

    /**
     * Stays empty until setServerUrl gets a non-empty value; until then open returns true without
     * connecting.
     */
    private String serverUrl = "";

    private final String urlEnd = "/api/v1/external/websocket/heart/";

    private SupermapProductType productType = SupermapProductType.IMANAGER;

    private SupermapProductVersion productVersion = SupermapProductVersion.V_9D;

    private GISType gisType = GISType.NONE;

    private String caption = "";

    private double cpuQuota = 0;

    private int pid = -1;

    private LicenseChangeListener licenseChangeListener;

    private LicenseCloseListener licenseCloseListener;

    private GetAllFeaturesListener getAllFeaturesListener;

    private ImportLicenseListener importLicenseListener;

    private LicenseChangeEvent licenseChangeEvent;

    private GetAllFeaturesEvent getAllFeaturesEvent;

    private ImportLicenseEvent importLicenseEvent;

    /**
     * Set after connect returns, and cleared by the close handler or by close; open waits on it
     * before starting a new session.
     */
    private boolean isOpen = false;

    //同步调用，轮询次数
    private int sleepNumber = 10;

    //同步调用，轮询时间间隔，单位毫秒
    private long sleepTime = 500;

    //断线重连，重连时间间隔，单位毫秒
    private int taskTime = 5 * 1000;

    //断线重连，重连时间最大值，单位毫秒
    private int maxTaskTime = 60 * 60 * 1000;

    private Logger logger = LoggerFactory.getLogger(BsLicense.class);
    /**
     * Created once per outage and reused for each retry; nulled when an open succeeds or retries
     * stop.
     */
    private Runnable runnable;
    /**
     * Single-thread scheduler for retries; shut down and nulled by a successful open or when the
     * delay passes maxTaskTime.
     */
    private ScheduledExecutorService service;

    public BsLicense() {
    }

    public void setProductType(SupermapProductType productType) {
        this.productType = productType;
    }

    public void setProductVersion(SupermapProductVersion productVersion) {
        this.productVersion = productVersion;
    }

    public void setGISType(GISType gisType) {
        this.gisType = gisType;
    }

    public void setCpuQuota(double cpuQuota) {
        this.cpuQuota = cpuQuota;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFeatureIds(int [] featureIds) {
        if (featureIds != null) {
            // Cloned so that later changes to the caller's array do not alter the codes sent.
            this.featureIds = featureIds.clone();
        } else {
            this.featureIds = null;
        }
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setServerUrl(String url) {
        // Null or empty input is ignored, and the previous URL is kept.
        if (url == null || url.equals("")) {
            return;
        }
        // The heartbeat path is appended once: "base" becomes
        // "base/api/v1/external/websocket/heart/", while a URL already containing it is kept as
        // given.
        if (url.contains(urlEnd)) {
            this.serverUrl = url;
        } else {
            this.serverUrl = url  + urlEnd;
        }
    }

    /**
     * 服务启动
     */
    public boolean open() {

        //如果已经连接，等待连接关闭
        for (int i = 0; i < sleepNumber; i++) {
            // Waits up to sleepNumber × sleepTime, 10 × 500 ms = 5 s, for a previous session to be
            // marked closed.
            if (isOpen) {
                try {
                    Thread.currentThread().sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the remaining sleeps in this loop throw at
                    // once and the wait ends early.
                    Thread.currentThread().interrupt();
                    logger.error(e.getMessage(), e);
                }
            } else {
                break;
            }
        }

        if (isOpen) {
            logger.debug("repeat open");
            // Still open after the wait, so a second session is refused.
            return false;
        }

        if (serverUrl == null || serverUrl.isEmpty()) {
            // With no server configured, the call counts as success and no client is created.
            return true;
        }

        try {
            client = new BsWebSocketClient(serverUrl);
            client.setLicenseChangeParam(updateLicenseChangeParam());

            // A successful open resets the retry delay to 5000 ms and stops any pending reconnect
            // schedule.
            client.addMessageOpenListener((openEvent) -> {
                logger.debug("open success");
                taskTime = 5 * 1000;
                runnable = null;
                if (service != null && !service.isShutdown()) {
                    logger.debug("close reconnect task");
                    service.shutdown();
                }
                service = null;
            });

            client.addMessageChangeListener((licenseChangeEvent) -> {
                // A null or empty feature list keeps the current featureIds, so later requests
                // still send them.
                if (licenseChangeEvent.getFeatureIds() != null && licenseChangeEvent.getFeatureIds().length > 0) {
                    this.featureIds = licenseChangeEvent.getFeatureIds();
                }
                // Stored for getLicenseSyn, which takes the event and clears the field.
                this.licenseChangeEvent = licenseChangeEvent;
                fireLicenseChangeListener(licenseChangeEvent.getFeatureIds(), licenseChangeEvent.getLicenseXml(), licenseChangeEvent.getIps(), licenseChangeEvent.getCpuQuotaNumber(), licenseChangeEvent.getLicenseChangeType());
            });

            client.addMessageCloseListener((closeEvent) -> {
                logger.debug("start reconnect: taskTime {} ", taskTime);
                // Marking the session closed lets the scheduled open proceed without sitting out
                // its 5 s wait loop.
                isOpen = false;
                // Listeners hear of the loss only on the second close in a row. The first close
                // sees 5000 and raises it to 10000. If that retry also fails, the next close sees
                // 10000 and fires both listeners once.
                if (taskTime == 10 * 1000) {
                    fireLicenseChangeListener(null, "", null, 0, LicenseChangeType.CLOSE);
                    fireLicenseCloseListener();
                }
                // Detaches all handlers and the parameters from the old client; the retry builds a
                // fresh client in open.
                clear();
                if (runnable == null) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            open();
                        }
                    };
                }
                if (service == null) {
                    service = Executors.newSingleThreadScheduledExecutor();
                }
                // Delays run 5 s, 10 s, 15 s and so on. Once the next delay would exceed one hour
                // (3,605,000 ms, after 720 tries), retrying stops and the delay resets to 5 s.
                if (taskTime > maxTaskTime) {
                    logger.debug("taskTime exceeding the limit,can not reconnect");
                    taskTime = 5 * 1000;
                    runnable = null;
                    if (service != null && !service.isShutdown()) {
                        service.shutdown();
                    }
                    service = null;
                } else {
                    service.schedule(runnable, taskTime, TimeUnit.MILLISECONDS);
                    taskTime += 5 * 1000;
                }
            });

            client.addMessageGetListener((getAllFeaturesEvent) -> {
                this.getAllFeaturesEvent = getAllFeaturesEvent;
                fireGetAllFeaturesListener(getAllFeaturesEvent.getFeatures());
            });

            client.addMessageImportListener((importLicenseEvent) -> {
                fireImportLicenseListener(importLicenseEvent.getFeatures());
            });

            client.connect();
            isOpen = true;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    public LicenseChangeParam updateLicenseChangeParam() {

        SystemInfo systemInfo = SystemInfo.getSystemInfo();
        if (pid < 0) {
            // With no pid set, the part of the runtime MXBean name before the first @ is parsed as
            // the process id and kept for later calls.
            pid = Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        }
        String featureCodes = "";
        if (featureIds != null && featureIds.length > 0) {
            for (int i = 0; i < featureIds.length; i++) {
                // Joins ids with a trailing separator that the next step removes: {101, 203} gives
                // "101_203_" and then "101_203"; no ids gives "".
                featureCodes = featureCodes + featureIds[i] + "_";
            }
            featureCodes = featureCodes.substring(0, featureCodes.length() - 1);
        }

        LicenseChangeParam licenseChangeParam = new LicenseChangeParam();
        licenseChangeParam.setIp(systemInfo.getIp());
        licenseChangeParam.setMac(systemInfo.getMac());
        licenseChangeParam.setHostName(systemInfo.getName());
        licenseChangeParam.setProductName(productType.getName());
        licenseChangeParam.setVersion(productVersion.getName());
        licenseChangeParam.setPid(pid);
        licenseChangeParam.setFeatureCodes(featureCodes);
        licenseChangeParam.setGISType(gisType);
        licenseChangeParam.setCpuQuota(cpuQuota);
        licenseChangeParam.setCaption(caption);
        return licenseChangeParam;
    }

    public boolean getLicense() {
        // Returns false when the connection is not up within about 5 s of polling.
        boolean result = isClientOpen();
        if (result) {
            client.setLicenseChangeParam(updateLicenseChangeParam());
            client.getLicense();
        }
        return result;
    }

    public LicenseChangeEvent getLicenseSyn() {
        LicenseChangeEvent licenseChangeEvent = null;
        boolean result = isClientOpen();
        if (result) {
            client.setLicenseChangeParam(updateLicenseChangeParam());
            // The reply arrives through the change handler wired in open, which sets
            // this.licenseChangeEvent.
            client.getLicense();
            for (int i = 0; i < sleepNumber; i++) {
                if (this.licenseChangeEvent != null) {
                    licenseChangeEvent = this.licenseChangeEvent;
                    // Cleared so the next synchronous call waits for a new event; null is returned
                    // after 10 polls with none.
                    this.licenseChangeEvent = null;
                    break;
                } else {
                    try {
                        Thread.currentThread().sleep(sleepTime);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
        return licenseChangeEvent;
    }

    public boolean getAllFeatures() {
        return getAllFeatures(SupermapProductType.ALL);
    }
    public boolean getAllFeatures(SupermapProductType productType) {
        boolean result = isClientOpen();
        if (result) {
            // Only sends the request; the results come through the features handler to the
            // registered listener.
            client.getAllFeatures(productType.getProductId());
        }
        return result;
    }

    public GetAllFeaturesEvent getAllFeaturesSyn() {
        return getAllFeaturesSyn(SupermapProductType.ALL);
    }

    public GetAllFeaturesEvent getAllFeaturesSyn(SupermapProductType productType) {
        GetAllFeaturesEvent getAllFeaturesEvent = null;
        boolean result = isClientOpen();
        if (result) {
            client.getAllFeatures(productType.getProductId());
            for (int i = 0; i < sleepNumber; i++) {
                if (this.getAllFeaturesEvent != null) {
                    getAllFeaturesEvent = this.getAllFeaturesEvent;
                    // Same take-and-clear polling as getLicenseSyn, fed by the features handler.
                    this.getAllFeaturesEvent = null;
                    break;
                } else {
                    try {
                        Thread.currentThread().sleep(sleepTime);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
        return getAllFeaturesEvent;
    }

    public boolean isClientOpen() {
        // Polls the client's state up to 10 times, 500 ms apart, and returns its state after the
        // loop.
        for (int i = 0; i < sleepNumber; i++) {
            boolean result = client.isOpen();
            if (result) {
                break;
            } else {
                try {
                    Thread.currentThread().sleep(sleepTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.error(e.getMessage(), e);
                }
            }
        }
        return client.isOpen();
    }

    public boolean isOpen() {
        boolean result = false;
        if (client != null) {
            // Unlike isClientOpen, answers at once and returns false before any client exists.
            result = client.isOpen();
        }
       return result;
    }

    public void addLicenseChangeListener(LicenseChangeListener licenseChangeListener) {
        // One listener per event type: adding a listener replaces the previous one.
        this.licenseChangeListener = licenseChangeListener;
    }

    public void addLicenseCloseListener(LicenseCloseListener licenseCloseListener) {
        this.licenseCloseListener = licenseCloseListener;
    }

    public void addGetAllFeaturesListener(GetAllFeaturesListener getAllFeaturesListener) {
        this.getAllFeaturesListener = getAllFeaturesListener;
    }

    public void addImportLicenseListener(ImportLicenseListener importLicenseListener) {
        this.importLicenseListener = importLicenseListener;
    }

    public void removeLicenseChangeListener() {
        if (client != null) {
            // Also detaches the client's own change handler, so featureIds and the stored event
            // stop updating until the next open.
            client.removeMessageChangeListener();
        }
        licenseChangeListener = null;
    }

    public void removeLicenseCloseListener() {
        if (client != null) {
            // Detaching the client's close handler also stops reconnect scheduling until the next
            // open.
            client.removeMessageCloseListener();
        }
        licenseCloseListener = null;
    }

    public void removeGetAllFeaturesListener() {
        if (client != null) {
            client.removeMessageGetListener();
        }
        getAllFeaturesListener = null;
    }

    public void removeImportLicenseListener() {
        if (client != null) {
            client.removeMessageImportListener();
        }
        importLicenseListener = null;
    }

    public void fireLicenseChangeListener(int [] featureIds, String licenseXml, String [] ips, double cpuQuotaNumber, LicenseChangeType licenseChangeType) {
        // With no listener registered, each fire method does nothing; otherwise the event is built
        // with this instance as its source.
        if (licenseChangeListener == null) {
            return;
        }
        LicenseChangeEvent licenseChangeEvent = new LicenseChangeEvent(this, featureIds, licenseXml, ips, cpuQuotaNumber,licenseChangeType);
        licenseChangeListener.licenseChange(licenseChangeEvent);
    }

    public void fireLicenseCloseListener() {
        if (licenseCloseListener == null) {
            return;
        }
        LicenseCloseEvent licenseCloseEvent = new LicenseCloseEvent(this);
        licenseCloseListener.licenseClose(licenseCloseEvent);
    }

    public void fireGetAllFeaturesListener(List<Feature> features) {
        if (getAllFeaturesListener == null) {
            return;
        }
        GetAllFeaturesEvent getAllFeaturesEvent = new GetAllFeaturesEvent(this,features);
        getAllFeaturesListener.getAllFeatures(getAllFeaturesEvent);
    }

    public void fireImportLicenseListener(List<Feature> features) {
        if (importLicenseListener == null) {
            return;
        }
        ImportLicenseEvent importLicenseEvent = new ImportLicenseEvent(this,features);
        importLicenseListener.importLicense(importLicenseEvent);
    }

    public void close() {
        if (client != null) {
            // Handlers are removed before closing, so this close does not trigger the reconnect
            // logic.
            client.removeMessageOpenListener();
            client.removeMessageChangeListener();
            client.removeMessageCloseListener();
            client.removeMessageGetListener();
            client.removeMessageImportListener();
            client.close();
            isOpen = false;
        }
    }

    private void clear() {
        if (client != null) {
            client.removeMessageOpenListener();
            client.removeMessageChangeListener();
            client.removeMessageCloseListener();
            client.removeMessageGetListener();
            client.removeMessageImportListener();
            // Unlike close, this also drops the request parameters and leaves the connection
            // itself alone.
            client.setLicenseChangeParam(null);
        }
    }


}
