/*
 * Enforces per-feature usage limits that depend on which license tier is active. Strategy maps
 * each feature code to a maximum use count for the current tier, and Recorder keeps the matching
 * use counts. Recorder loads the trial and standard counts from encrypted files when it is built
 * and writes them back after each recorded use. validate compares limit and count and throws
 * FeatureNotAvailableException once the limit is reached. onChange receives new license info,
 * picks the tier from its feature ids and switches Strategy and Recorder to it together, so the
 * two stay on the same module.
 */
package com.torrerio.data;

import com.torrerio.RNUtils.ExceptionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the license change callback so a license manager can push tier changes; one instance
 * holds one Strategy and one Recorder built from the same starting module, and a null module falls
 * back to the no-license limits.
 */
public class ARSurveyLicenseValidator implements ITabletLicenseManager.LicenseChangeCallback {

    /**
     * Feature codes are numbered in blocks of a hundred; the same values key the limit maps, the
     * count maps and the persisted JSON, so changing a code orphans counts already saved on disk
     * under the old number.
     */
    public static final int FEATURE_MAPPING = 1;

    public static final int FEATURE_NAVI_EDIT = 101;
    public static final int FEATURE_NAVI_COMPILE = 102;
    public static final int FEATURE_NAVI_OFFLINE = 103;

    public static final int FEATURE_ARMAP_ADD_ELEMENT = 201;
    public static final int FEATURE_ARMAP_ADD_ATTRIBUTE = 202;
    public static final int FEATURE_ARMAP_ADD_GEOMETRY = 203;
    public static final int FEATURE_ARMAP_CREATE_SANDTALE = 204;
    public static final int FEATURE_ARMAP_AR_ANIMATION = 205;
    public static final int FEATURE_ARMAP_SAVE = 206;
    public static final int FEATURE_ANALYSIS_DETECT = 301;
    public static final int FEATURE_ANALYSIS_CLASSIFY = 302;
    public static final int FEATURE_ANALYSIS_CAR_PLATE_READ = 303;

    /**
     * Both helpers track their own current module; onChange is the one place that updates them,
     * and it updates both.
     */
    private final Strategy mStrategy;

    private final Recorder mRecorder;

    public ARSurveyLicenseValidator(Module module) {
        super();
        this.mRecorder = new Recorder(module);
        this.mStrategy = new Strategy(module);
    }

    /**
     * 验证功能可用性并记录，如果次数未达到上限，则记录一次使用，否则抛出异常
     *
     * @param feature 拟使用的功能代码，参考 FEATURE_**，调用该方法会自动记录功能使用
     * @throws FeatureNotAvailableException
     */
    public synchronized void validate(int feature) throws FeatureNotAvailableException {
        // A negative limit, returned when the tier has no entry for the feature, means unlimited
        // and skips both the check and the counting.
        int strategy = this.mStrategy.getStrategy(feature);
        if (strategy > -1) {
            int current = this.mRecorder.getRecord(feature);
            // With the trial tier and FEATURE_NAVI_EDIT (limit 10), calls with stored counts 0
            // through 9 pass and raise the count to 10; the next call sees 10 >= 10 and throws
            // with current 11, the attempted use, and max 10. With no license the limit is 0, so
            // the very first use throws with current 1.
            if (current >= strategy) {
                throw new FeatureNotAvailableException(feature, current + 1, strategy);
            } else {
                // Recording also rewrites the tier's file straight away, so each successful call
                // for the trial or standard tier does file I/O while holding this lock.
                this.mRecorder.addRecord(feature);
            }
        }
    }

    /**
     * 验证功能可用性，直接比较传入的使用次数，
     * 如果次数达到上限则抛出异常，否则不做任何操作
     *
     * @param feature  拟使用的功能代码，参考FEATURE_**
     * @param current 当前使用次数，由外部管理，不会自动记录功能使用
     * @throws FeatureNotAvailableException
     */
    public synchronized void validate(int feature, int current) throws FeatureNotAvailableException {
        // Same limit lookup, but the count comes from the caller and nothing is recorded, so
        // Recorder state and its files stay untouched.
        int strategy = this.mStrategy.getStrategy(feature);
        if (strategy > -1) {
            if (current >= strategy) {
                // Unlike the one-argument form, current is reported as passed, not plus one:
                // current 10 against limit 10 throws with current 10.
                throw new FeatureNotAvailableException(feature, current, strategy);
            }
        }
    }

    /**
     * 授权内容被修改时回调中调用，更新授权信息并更新授权使用策略
     */
    @Override
    public void onChange(LicenseInfo licenseInfo) {
        // License feature ids are strings, so each is compared against a module's enum value
        // turned into a decimal string.
        ArrayList<LicenseFeature> features = licenseInfo.features;
        boolean isFree = false,isStandard = false, isProfessional = false;
        if (features.size() > 0){
            for (int index = 0; index < features.size(); index++){
                LicenseFeature licenseFeature = features.get(index);

                // Trial wins over the paid tiers when seen, but the loop stops at the first
                // professional id, so a trial id listed after it is never reached: [standard,
                // professional] gives professional, [trial, professional] gives trial,
                // [professional, trial] gives professional.
                if (licenseFeature.id.equals(Module.CLOUD_TRIAL.getEnumValue() + "")){
                    isFree = true;
                } else if (licenseFeature.id.equals(Module.ARSURVEY_STANDARD.getEnumValue() + "")){
                    isStandard = true;
                } else if (licenseFeature.id.equals(Module.ARSURVEY_PROFESSIONAL.getEnumValue() + "")){
                    isProfessional = true;
                    break;
                }
            }
        }
        // If none of the three ids is present, including an empty feature list, the module stays
        // null and both helpers fall back to the no-license maps, which give every listed feature
        // a limit of 0.
        Module currentModule = null;
        if (isFree) currentModule = Module.CLOUD_TRIAL;
        else if (isProfessional) currentModule = Module.ARSURVEY_PROFESSIONAL;
        else if (isStandard) currentModule = Module.ARSURVEY_STANDARD;
        // Switching does not reload anything; Recorder keeps a separate map per tier, so in-memory
        // counts for each tier survive tier changes within the process.
        this.mRecorder.setCurrentModule(currentModule);
        this.mStrategy.setCurrentModule(currentModule);
    }

    /**
     * Carries the feature code, the count that triggered it and the limit, so a caller can tell
     * which feature is used up and by how much; getMessage returns the same fixed text for every
     * instance.
     */
    public static class FeatureNotAvailableException extends Exception {
        private final int mFeature;
        private final int mCurrent;
        private final int mMax;

        /**
         * 功能不可用异常，可捕获后处理
         */
        public FeatureNotAvailableException(int feature, int current, int max) {
            this.mFeature = feature;
            this.mCurrent = current;
            this.mMax = max;
        }

        public int getFeature() {
            return this.mFeature;
        }

        public int getCurrent() {
            return this.mCurrent;
        }

        public int getMax() {
            return this.mMax;
        }

        @Override
        public String getMessage() {
            return "Feature not available";
        }

    }

    /**
     * Holds one limit map per tier and answers limit lookups for the current tier; setStrategy
     * fills the maps once from the constructor and nothing here changes them afterwards.
     */
    static class Strategy {
        private final HashMap<Integer, Integer> none;
        private final HashMap<Integer, Integer> free;
        private final HashMap<Integer, Integer> standard;
        private final HashMap<Integer, Integer> professional;

        private Module currentModule;

        public Strategy(Module currentModule) {
            this.none = new HashMap<>();
            this.free = new HashMap<>();
            this.standard = new HashMap<>();
            this.professional = new HashMap<>();
            this.currentModule = currentModule;
            this.setStrategy();
        }

        public void setCurrentModule(Module currentModule) {
            this.currentModule = currentModule;
        }

        /**
         * 设置各授权模块的功能使用次数上限。
         * 未授权用户所有功能次数为0，云免费用户和标准版用户部分功能有次数上限，
         * 专业版用户不限制次数
         */
        private void setStrategy() {
            // Missing keys matter: getStrategy returns -1 for them, so the empty professional map
            // and the features standard leaves out are unlimited, while this map has to list every
            // code for that feature to be blocked without a license.
            this.none.put(FEATURE_MAPPING, 0);
            this.none.put(FEATURE_NAVI_EDIT, 0);
            this.none.put(FEATURE_NAVI_COMPILE, 0);
            this.none.put(FEATURE_NAVI_OFFLINE, 0);
            this.none.put(FEATURE_ARMAP_ADD_ELEMENT, 0);
            this.none.put(FEATURE_ARMAP_ADD_ATTRIBUTE, 0);
            this.none.put(FEATURE_ARMAP_ADD_GEOMETRY, 0);
            this.none.put(FEATURE_ARMAP_CREATE_SANDTALE, 0);
            this.none.put(FEATURE_ARMAP_AR_ANIMATION, 0);
            this.none.put(FEATURE_ARMAP_SAVE, 0);
            this.none.put(FEATURE_ANALYSIS_DETECT, 0);
            this.none.put(FEATURE_ANALYSIS_CLASSIFY, 0);
            this.none.put(FEATURE_ANALYSIS_CAR_PLATE_READ, 0);

            this.free.put(FEATURE_MAPPING, 100);
            this.free.put(FEATURE_NAVI_EDIT, 10);
            this.free.put(FEATURE_NAVI_COMPILE, 10);
            this.free.put(FEATURE_NAVI_OFFLINE, 10);
            this.free.put(FEATURE_ARMAP_ADD_ELEMENT, 50);
            this.free.put(FEATURE_ARMAP_ADD_ATTRIBUTE, 50);
            this.free.put(FEATURE_ARMAP_ADD_GEOMETRY, 50);
            this.free.put(FEATURE_ARMAP_CREATE_SANDTALE, 50);
            this.free.put(FEATURE_ARMAP_AR_ANIMATION, 10);
            this.free.put(FEATURE_ARMAP_SAVE, 10);
            this.free.put(FEATURE_ANALYSIS_DETECT, 20);
            this.free.put(FEATURE_ANALYSIS_CLASSIFY, 20);
            this.free.put(FEATURE_ANALYSIS_CAR_PLATE_READ, 20);

            this.standard.put(FEATURE_ARMAP_AR_ANIMATION, 10);
            this.standard.put(FEATURE_ANALYSIS_DETECT, 20);
            this.standard.put(FEATURE_ANALYSIS_CLASSIFY, 20);
            this.standard.put(FEATURE_ANALYSIS_CAR_PLATE_READ, 20);
        }

        /**
         * Returns the stored limit for the current tier, or -1 when that tier's map has no entry
         * for the id.
         */
        public int getStrategy(int id) {
            HashMap<Integer, Integer> featureMap = this.getFeatureMap();
            int value = -1;
            if (featureMap.containsKey(id)) {
                Integer v = featureMap.get(id);
                value = v != null ? v : -1;
            }
            return value;
        }

        /**
         * A null module, or any module other than the three compared here, falls through to the
         * no-license map.
         */
        private HashMap<Integer, Integer> getFeatureMap() {
            if (this.currentModule == Module.CLOUD_TRIAL) {
                return this.free;
            } else if (this.currentModule == Module.ARSURVEY_STANDARD) {
                return this.standard;
            } else if (this.currentModule == Module.ARSURVEY_PROFESSIONAL) {
                return this.professional;
            } else {
                return this.none;
            }
        }

    }

    /**
     * Counts uses per feature in one map per tier; only the trial and standard maps are read from
     * and written to files, so counts kept under no license or professional last only as long as
     * this object.
     */
    static class Recorder {
        private final HashMap<Integer, Integer> none;
        private final HashMap<Integer, Integer> free;
        private final HashMap<Integer, Integer> standard;
        private final HashMap<Integer, Integer> professional;
        private Module currentModule;

        /**
         * Counts live in a hidden config folder on external storage; each file is named by passing
         * its base name below through encrypt, so the names on disk differ from these strings.
         */
        private String FileParent = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/.config/";
        private String freeFileName = "arsurveyfree";
        private String standardFileName = "arsurveystandard";

        public Recorder(Module currentModule) {
            this.none = new HashMap<>();
            this.free = new HashMap<>();
            this.standard = new HashMap<>();
            this.professional = new HashMap<>();
            this.currentModule = currentModule;

            // Loading both stored files before any use lets counts carry over across app restarts;
            // a missing or unreadable file leaves that map empty.
            this.reload();

        }

        public void setCurrentModule(Module currentModule) {
            this.currentModule = currentModule;
        }

        /**
         * Increments the count for the current tier, starting at 1 for a feature never used
         * before, then saves the tier's file.
         */
        public void addRecord(int id) {
            HashMap<Integer, Integer> featureMap = this.getFeatureMap();
            if (featureMap.containsKey(id)) {
                Integer v = featureMap.get(id);
                int current = v != null ? v + 1 : 1;
                featureMap.put(id, current);
            } else {
                featureMap.put(id, 1);
            }
            this.persist();
        }

        /**
         * A feature with no stored count reads as 0.
         */
        public int getRecord(int id) {
            HashMap<Integer, Integer> featureMap = this.getFeatureMap();
            int result = 0;
            if (featureMap.containsKey(id)) {
                Integer v = featureMap.get(id);
                result = v != null ? v : 0;
            }
            return result;
        }

        /**
         * Mirrors Strategy's selection, so counts and limits always come from the same tier for
         * the same module value.
         */
        private HashMap<Integer, Integer> getFeatureMap() {
            if (this.currentModule == Module.CLOUD_TRIAL) {
                return this.free;
            } else if (this.currentModule == Module.ARSURVEY_STANDARD) {
                return this.standard;
            } else if (this.currentModule == Module.ARSURVEY_PROFESSIONAL) {
                return this.professional;
            } else {
                return this.none;
            }
        }

        public void persist() {
            // The check uses the module rather than the map, so under no license or professional
            // the in-memory counts are never written and are gone when the process ends.
            if (this.currentModule == null || this.currentModule == Module.ARSURVEY_PROFESSIONAL) {
                return;
            }
            try {
                HashMap<Integer, Integer> current = null;
                String fileName = null;
                // Any other non-null module writes the trial map to the trial file.
                if (this.currentModule == Module.ARSURVEY_STANDARD) {
                    current = this.standard;
                    fileName = this.standardFileName + "";
                } else {
                    current = this.free;
                    fileName = this.freeFileName + "";
                }
                // The path is built exactly as in reload, so both must keep using the same base
                // names and the same encrypt helper or saved counts will not be found again.
                String path = FileParent + this.encrypt(fileName);
                JSONObject jsonObj = new JSONObject();
                Set<Map.Entry<Integer, Integer>> entrySet = current.entrySet();
                for (Map.Entry<Integer, Integer> item : entrySet) {
                    Integer key = item.getKey();
                    Integer value = item.getValue();
                    // Integer keys become strings in the JSON; reload turns them back with
                    // Integer.parseInt.
                    jsonObj.put(key + "", value);
                }
                String jsonStr = jsonObj.toString();
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) parentFile.mkdirs();
                // Deleting and recreating the file means it holds only the current full map, never
                // leftovers from an earlier save.
                if (file.exists()) file.delete();
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(path);
                // The whole JSON is encrypted into one string; reload reads only the first line,
                // so it relies on that string holding no line break.
                fos.write(this.encrypt(jsonStr).getBytes());
                fos.flush();
                fos.close();
            } catch (Exception ex) {
                // Failures go to ExceptionHandler and are not rethrown, so a failed save does not
                // undo or block the use that was just counted.
                ExceptionHandler.handle(ex);
            }
        }

        public void reload() {
            String freePath = FileParent + this.encrypt(this.freeFileName);
            this.reload(freePath, this.free);
            String standardPath = FileParent + this.encrypt(this.standardFileName);
            this.reload(standardPath, this.standard);
        }

        /**
         * Merges stored counts into the given map, putting each key found in the file; keys not in
         * the file keep whatever the map already held.
         */
        private void reload(String path,HashMap<Integer, Integer> current) {
            try {
                File file = new File(path);
                if (!file.exists()) return;
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader isReader = new InputStreamReader(inputStream);
                BufferedReader bufReader = new BufferedReader(isReader);
                String jsonStr = bufReader.readLine();
                inputStream.close();
                // An absent or empty first line leaves the map as it is.
                if (jsonStr == null || jsonStr.isEmpty()) return;
                // If decryption throws, decrypt hands back the text unchanged and that raw text is
                // what gets parsed below.
                jsonStr = this.decrypt(jsonStr);
                JSONObject jO = new JSONObject(jsonStr);
                Iterator<String> keys = jO.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each entry is parsed on its own, so one bad key or non-integer value is
                    // reported and skipped while the rest still load.
                    try {
                        int value = jO.getInt(key);
                        int moduleID = Integer.parseInt(key);
                        current.put(moduleID, value);
                    } catch (Exception exception) {
                        ExceptionHandler.handle(exception);
                    }
                }
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
        }

        /**
         * Any exception from the cipher call is swallowed and the input returned as is, so callers
         * always get a string back, encrypted or not.
         */
        private String encrypt(String jsonStr) {
            try {
                jsonStr = ITabletLicenseManager.getDES(jsonStr, "arsurvey");
            } catch (Exception e) {
            }
            return jsonStr;
        }

        private String decrypt(String jsonStr) {
            try {
                jsonStr = ITabletLicenseManager.getDESOri(jsonStr, "arsurvey");
            } catch (Exception ex) {
            }
            return jsonStr;
        }
    }
}
