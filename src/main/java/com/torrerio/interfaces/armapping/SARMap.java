/*
 * The React Native module "SARMap": hands JavaScript's AR map calls to ARMapManager, one method
 * for each of its public methods, and answers each through a Promise. Failures go through
 * ExceptionHandler, which rejects licence errors and resolves others with a default. Calls that
 * use a licensed feature are first counted against the licence's per-feature quota. The AR map's
 * own controls (action, map document, layers, element edits, chart data, base location) are
 * handed on to the view's ARControl and its ARMap. It also holds what the AR code shares with the
 * bridge: the module instance, the measure view and its container, the base location, the
 * brochure's map list and the last selected callout.
 */
package com.torrerio.interfaces.armapping;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.RNUtils.ExceptionHandler;
import com.torrerio.armapping.ARAction;
import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARLayer;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.armapping.ARMap;
import com.torrerio.armapping.ARMeasureView;
import com.torrerio.armapping.ARSceneLayer;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARSurveyLicenseValidator;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.ITabletLicenseManager;
import com.torrerio.data.Point3D;

/**
 * Carries JavaScript's AR map calls into native code. Most methods wrap a single call in
 * try/catch, resolve the Promise with the callee's result or with true, and pass any exception to
 * ExceptionHandler with a per-method default: false for actions, null for info lookups and -1 for
 * addAnimation. Element and scene-layer creation goes to this module's own ARMapManager. Map,
 * layer, action and edit calls reach the live ARControl through RCTARMapView's instance, so that
 * view must exist before they are made. Counted calls run mValidator.validate before any work, and
 * static fields pass state between the AR view code and this module.
 */
public class SARMap extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "SARMap";

    /**
     * Set by the constructor, so getInstance hands the AR code the most recently made module, or
     * null before any is made.
     */
    private static SARMap mInstance;
    /**
     * Set together with mMeasureView by setInstance; the container that holds the measure view.
     */
    private static FrameLayout mMeasureContainer;
    private static ARMeasureView mMeasureView;
    /**
     * The fixed base point (longitude, latitude, altitude) that ARControl prefers to the GPS fix;
     * null until one is set.
     */
    private static Point3D mBaseLocation;

    /**
     * The brochure's maps, each with a "path", as addARBrochore last received them.
     */
    public ReadableArray brochorMaps = new JavaOnlyArray();
    /**
     * Only the last tag passed to selectCallout is kept; each call overwrites it.
     */
    private String mSelectedCalloutTag;
    /**
     * Builds AR elements, scene layers, animations and layer info; one per module, shared by every
     * add method below.
     */
    private final ARMapManager mARMapManager = new ARMapManager();
    /**
     * The per-feature quota of the app's licence, following its changes; a counted call validates
     * its feature before it is handed on.
     */
    private final ARSurveyLicenseValidator mValidator = new ARSurveyLicenseValidator(null);

    public SARMap(ReactApplicationContext reactContext) {
        super(reactContext);
        // Publishes this module as the shared instance before the licence setup below runs.
        mInstance = this;
        ITabletLicenseManager licenseManager = ITabletLicenseManager.getInstance(reactContext);
        // Seeds the validator with the current licence status, so calls made before any licence
        // change are counted against the status in force now.
        mValidator.onChange(licenseManager.getLicenseStatus());
        // Registers the validator itself as the change callback, so later licence changes reach it
        // without this module relaying them.
        licenseManager.setLicenseChangeCallback(mValidator);
    }

    public static SARMap getInstance() {
        // Null until the first SARMap has been constructed.
        return mInstance;
    }

    /**
     * Keeps the AR control's measure view and shows it in the container that the control keeps
     * for it.
     */
    public static void setInstance(FrameLayout container, ARMeasureView measureView) {
        mMeasureContainer = container;
        mMeasureView = measureView;
        // Attaches the measure view at once; Android's addView throws if the view already has a
        // parent, so each measure view can be passed here only once unless it is detached first.
        container.addView(measureView);
    }

    public static Point3D getBaseLocation() {
        // Null until JavaScript calls setBaseLocation.
        return mBaseLocation;
    }

    public Activity getActivity() {
        // Null when React Native has no current activity, for example while the app is in the
        // background.
        return getCurrentActivity();
    }

    /**
     * Remembers the tag of the callout the user touched.
     */
    public void selectCallout(String tag) {
        // Called by the AR code, not from JavaScript; nothing here clears the tag.
        mSelectedCalloutTag = tag;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return REACT_CLASS;
    }

    @ReactMethod
    public void addARMedia(String layerName, int type, String content, ReadableMap translationParams, Promise promise) {
        try {
            // The quota check comes before the manager call, so if validate throws, no element is
            // made and ExceptionHandler settles the promise.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARMedia(layerName, type, content, translationParams));
        } catch (Exception e) {
            // false is the value resolved for failures other than licence errors.
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARText(String layerName, String content, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARText(layerName, content, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARBubbleText(String layerName, String content, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARBubbleText(layerName, content, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARLinePoint(String layerName, ReadableMap translationParams, Promise promise) {
        try {
            // Each placed point is counted as a geometry use on its own.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_GEOMETRY);
            promise.resolve(mARMapManager.addARLinePoint(layerName, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void exitAddARLine(String layerName, Promise promise) {
        try {
            // Leaving line mode is not counted against the licence, unlike adding its points.
            promise.resolve(mARMapManager.exitAddARLine(layerName));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARLineElement(String layerName, Promise promise) {
        try {
            // Turning the collected points into an element is counted again, separately from each
            // addARLinePoint.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_GEOMETRY);
            promise.resolve(mARMapManager.addARLineElement(layerName));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARWidget(String layerName, int type, ReadableArray photos, String title, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARWidget(layerName, type, photos, title, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARAttributeWidget(String layerName, int type, ReadableArray photos, String title, ReadableMap translationParams, Promise promise) {
        try {
            // Attribute widgets are counted under their own feature, not the general add-element
            // one.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ATTRIBUTE);
            promise.resolve(mARMapManager.addARAttributeWidget(layerName, type, photos, title, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARVideoAlbum(String layerName, int type, ReadableArray photos, String title, int videoChange, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARVideoAlbum(layerName, type, photos, title, videoChange, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    /**
     * maps is the brochure's list of maps, each with a "path"; the new element's pictures are read
     * from it.
     */
    @ReactMethod
    public void addARBrochore(String layerName, int type, String title, ReadableArray maps, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            // Stored before the manager call because the manager takes no maps argument and reads
            // the pictures back from brochorMaps; if validate throws, the previous list stays.
            brochorMaps = maps;
            promise.resolve(mARMapManager.addARBrochore(layerName, type, title, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARSandTableAlbum(String layerName, ReadableArray photos, String title, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARSandTableAlbum(layerName, photos, title, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addBarChart(String layerName, ReadableMap data, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addBarChart(layerName, data, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARPieChart(String layerName, ReadableArray data, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARPieChart(layerName, data, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARModel(String layerName, String modelPath, ReadableMap translationParams, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_ADD_ELEMENT);
            promise.resolve(mARMapManager.addARModel(layerName, modelPath, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void addARSandTable(String layerName, String sandModelPath, ReadableMap translationParams, Promise promise) {
        try {
            // Sand tables are counted under their own feature.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_CREATE_SANDTALE);
            promise.resolve(mARMapManager.addARSandTable(layerName, sandModelPath, translationParams));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    /**
     * Resolves with the new scene layer's info, or null when it could not be added.
     */
    @ReactMethod
    public void addSceneLayer(String dataSourceName, String datasetName, String filePath, ReadableMap translationParams, Promise promise) {
        try {
            // Scene layers are added without any licence check.
            ARSceneLayer layer = mARMapManager.addSceneLayer(dataSourceName, datasetName, filePath, translationParams);
            // getARLayerInfo runs only on a real layer; a null layer from the manager resolves
            // null instead of throwing.
            promise.resolve(layer == null ? null : mARMapManager.getARLayerInfo(layer));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, null);
        }
    }

    @ReactMethod
    public void addSceneLayerOnline(String dataSourceName, String datasetName, String filePath, String sceneName, ReadableMap translationParams, ReadableMap positionParams, Promise promise) {
        try {
            // positionParams is passed only to the online variant; the local one takes no
            // position.
            ARSceneLayer layer = mARMapManager.addSceneLayerOnline(dataSourceName, datasetName, filePath, sceneName, translationParams, positionParams);
            promise.resolve(layer == null ? null : mARMapManager.getARLayerInfo(layer));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, null);
        }
    }

    /**
     * Resolves with {translation: [x, y, z], direction: [x, y, z]} for the given placement.
     */
    @ReactMethod
    public void getForm(ReadableMap params, Promise promise) {
        try {
            // The manager fills both three-element arrays in place; the loop below reads exactly
            // three entries of each.
            float[] translation = new float[3];
            float[] direction = new float[3];
            mARMapManager.getForm(params, translation, direction);
            WritableMap result = Arguments.createMap();
            WritableArray translationArray = Arguments.createArray();
            WritableArray directionArray = Arguments.createArray();
            // Widens each float to a double, e.g. translation {1.5, 0, -2} becomes the array [1.5,
            // 0.0, -2.0].
            for (int i = 0; i < 3; i++) {
                translationArray.pushDouble(translation[i]);
                directionArray.pushDouble(direction[i]);
            }
            result.putArray("translation", translationArray);
            result.putArray("direction", directionArray);
            promise.resolve(result);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, null);
        }
    }

    @ReactMethod
    public void addAnimation(ReadableMap data, Promise promise) {
        try {
            // Animations are counted under their own feature.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_AR_ANIMATION);
            promise.resolve(mARMapManager.addAnimation(data));
        } catch (Exception e) {
            // -1 is the value resolved on non-licence failures here.
            ExceptionHandler.handle(e, promise, -1);
        }
    }

    @ReactMethod
    public void exportMap(String armapPath, String exportPath, Promise promise) {
        try {
            // Exporting uses the same save feature as saveARMap, so both draw on one quota.
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_SAVE);
            promise.resolve(mARMapManager.exportMap(armapPath, exportPath));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void importMap(String exportMapPath, Promise promise) {
        try {
            // Importing is not counted against the licence.
            promise.resolve(mARMapManager.importMap(exportMapPath));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    /**
     * Resolves with the info of the AR map's layer of that name, or null when there is none.
     */
    @ReactMethod
    public void getARLayerInfo(String layerName, Promise promise) {
        try {
            // Reads the live map's layers directly instead of going through the manager; if the
            // view or its control is missing, the resulting exception resolves null through the
            // handler.
            ARLayer layer = RCTARMapView.getInstance().getARControl().getARMap().getLayers().get(layerName);
            promise.resolve(layer == null ? null : mARMapManager.getARLayerInfo(layer));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, null);
        }
    }

    /**
     * Reads an animator parameter from the map and resolves with it as a map again, as the AR
     * map stores it.
     */
    @ReactMethod
    public void getARAnimatorParameter(ReadableMap parameter, Promise promise) {
        try {
            // The inner call parses the JavaScript map into an animator parameter, and the outer
            // call converts that back into a map.
            promise.resolve(mARMapManager.getARAnimatorMap(mARMapManager.getARAnimatorParameter(parameter)));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, null);
        }
    }

    private static ARControl arControl() {
        // Looked up on every call, so each call acts on whatever ARMapView instance is current at
        // that moment.
        return RCTARMapView.getInstance().getARControl();
    }

    private static ARMap arMap() {
        return arControl().getARMap();
    }

    /**
     * The element of that ID in the AR map's element layer of that name.
     */
    private static ARElement element(String layerName, int id) {
        // A layer that is not an ARElementLayer fails the cast, and a missing one fails the
        // getElement call; either exception reaches the calling method's catch.
        return ((ARElementLayer) arMap().getLayers().get(layerName)).getElement(id);
    }

    private static Vector3 vector(ReadableMap map) {
        // Each double is narrowed to float for Sceneform's Vector3.
        return new Vector3((float) map.getDouble("x"), (float) map.getDouble("y"), (float) map.getDouble("z"));
    }

    /**
     * Sets the AR control's action, given by the name of its ARAction constant (e.g. "SELECT",
     * "Line_CREATE"); an unknown name resolves false.
     */
    @ReactMethod
    public void setAction(String actionName, Promise promise) {
        try {
            ARAction action = (ARAction) com.torrerio.data.Enum.parse(ARAction.class, actionName);
            // Only the two AI actions are checked against the licence; every other action is set
            // without validation.
            if (action == ARAction.AI_DETECT) {
                mValidator.validate(ARSurveyLicenseValidator.FEATURE_ANALYSIS_DETECT);
            } else if (action == ARAction.AI_PLATEREAD) {
                mValidator.validate(ARSurveyLicenseValidator.FEATURE_ANALYSIS_CAR_PLATE_READ);
            }
            // Reached only once any needed validation has passed, so a rejected AI action leaves
            // the previous action in place.
            arControl().setAction(action);
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void openARMap(String path, Promise promise) {
        try {
            promise.resolve(arMap().open(path));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void saveARMap(String path, Promise promise) {
        try {
            mValidator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_SAVE);
            promise.resolve(arMap().save(path));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void closeARMap(Promise promise) {
        try {
            promise.resolve(arMap().close());
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    /**
     * Adds an AR layer of the given ARLayerType value over a dataset of the datasource with that
     * alias, which is opened from server in the AR map's workspace when it is not open yet.
     * Resolves with the new layer's info, or null when it could not be added.
     */
    @ReactMethod
    public void addARLayer(String datasourceAlias, String datasourceServer, String datasetName, int layerType, Promise promise) {
        try {
            Datasource datasource = arMap().getDatasources().get(datasourceAlias);
            // A datasource is opened only when none with this alias is in the workspace; a later
            // call with the same alias reuses it and ignores datasourceServer.
            if (datasource == null) {
                DatasourceConnectionInfo info = new DatasourceConnectionInfo();
                info.setAlias(datasourceAlias);
                info.setServer(datasourceServer);
                datasource = arMap().getDatasources().open(info);
            }
            // The layer type is parsed from its integer value, unlike setAction, which parses a
            // constant name.
            ARLayer layer = arMap().getLayers().add(datasource.getDatasets().get(datasetName),
                    (ARLayerType) com.torrerio.data.Enum.parse(ARLayerType.class, layerType));
            promise.resolve(mARMapManager.getARLayerInfo(layer));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, null);
        }
    }

    @ReactMethod
    public void removeARLayer(String layerName, Promise promise) {
        try {
            // Resolves true whether or not a layer of that name existed, unless remove throws.
            arMap().getLayers().remove(layerName);
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void moveARLayer(int fromIndex, int toIndex, Promise promise) {
        try {
            // Resolves with moveTo's own result, so an index it does not accept comes back as its
            // return value rather than as an exception from this method.
            promise.resolve(arMap().getLayers().moveTo(fromIndex, toIndex));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void appointEditARElement(String layerName, int id, Promise promise) {
        try {
            // The cast throws for a layer that is not an ARElementLayer; a missing layer passes
            // the cast as null and goes on to ARControl.
            arControl().appointEditARElement(id, (ARElementLayer) arMap().getLayers().get(layerName));
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void onMove(String layerName, int id, double x, double y, double z, Promise promise) {
        try {
            // The element is looked up afresh on every move, and x, y, z go to ARControl
            // unchanged.
            arControl().onMove(element(layerName, id), x, y, z);
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void onRotate(String layerName, int id, double rotX, double rotY, double rotZ, Promise promise) {
        try {
            arControl().onRotate(element(layerName, id), rotX, rotY, rotZ);
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    /**
     * lastScale and scale are {x, y, z} maps.
     */
    @ReactMethod
    public void onScale(String layerName, int id, ReadableMap lastScale, ReadableMap scale, Promise promise) {
        try {
            // Both maps become Vector3 values; e.g. {x:1,y:1,z:1} and {x:2,y:2,z:2} pass as
            // (1,1,1) and (2,2,2).
            arControl().onScale(element(layerName, id), vector(lastScale), vector(scale));
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void submit(Promise promise) {
        try {
            // Acts on whatever edit ARControl currently holds; resolves true once it returns.
            arControl().submit();
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void cancel(Promise promise) {
        try {
            // Like submit, acts on ARControl's current edit and resolves true once it returns.
            arControl().cancel();
            promise.resolve(true);
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void updateBarChart(String layerName, ReadableMap data, int id, Promise promise) {
        try {
            // Charts are updated through ARControl's drawing, while addBarChart goes through
            // ARMapManager; updates are not checked against the licence.
            promise.resolve(arControl().getARDrawing().updateBarChart(layerName, data, id));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    @ReactMethod
    public void updatePieChart(String layerName, ReadableArray data, int id, Promise promise) {
        try {
            // The pie chart data is an array, matching addARPieChart, whereas the bar chart data
            // is a map.
            promise.resolve(arControl().getARDrawing().updatePieChart(layerName, data, id));
        } catch (Exception e) {
            ExceptionHandler.handle(e, promise, false);
        }
    }

    /**
     * Sets the base location (longitude, latitude, altitude) that ARControl.fixedPosition prefers
     * to the GPS fix.
     */
    @ReactMethod
    public void setBaseLocation(double longitude, double latitude, double altitude, Promise promise) {
        // Unlike the other methods, there is no try/catch and no licence check; each call replaces
        // the previous point.
        mBaseLocation = new Point3D(longitude, latitude, altitude);
        // Resolves true once the new point is stored.
        promise.resolve(true);
    }
}
