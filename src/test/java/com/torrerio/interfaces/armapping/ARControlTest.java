package com.torrerio.interfaces.armapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.armapping.ARDrawing;
import com.torrerio.armapping.AREffectLayer;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.armapping.ARNaviInfo;
import com.torrerio.armapping.ARNavigation;
import com.torrerio.armapping.ARSandTableManager;
import com.torrerio.armapping.ARSelection;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementCallout;
import com.torrerio.data.ARElementGroup;
import com.torrerio.data.ARElementGroupManager;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARSandTable;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.arsurvey.ShadowArguments;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.mapping.ShadowMapNative;
import com.torrerio.data.Point2Ds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AR map control's jobs: layers, drawing, selection, effects, callouts, navigation, minimap, location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowARControlNative.class, ShadowMapControlNative.class, ShadowArguments.class},
        instrumentedPackages = "com.facebook.react.bridge")
public class ARControlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ARMapFixture fixture;

    @Before
    public void setUp() {
        fixture = new ARMapFixture();
        fixture.frame(0, 0, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Layer names stay unique, the dataset gains the AR fields, layers move and go. */
    @Test
    public void layersGetUniqueNamesAndTheDatasetTheARFields() {
        DatasetVector roads = fixture.dataset("Roads", DatasetType.POINT3D);
        ARElementLayer first = fixture.control.getARMap().getLayers().add(roads, ARLayerType.AR_TEXT_LAYER);
        ARElementLayer second = fixture.control.getARMap().getLayers().add(roads, ARLayerType.AR_TEXT_LAYER);
        assertEquals("Roads@D", first.getName());
        assertEquals("Roads_1@D", second.getName());
        assertTrue(roads.getFieldInfos().indexOf("AR_ELETYPE") >= 0);
        assertTrue(roads.getFieldInfos().indexOf("AR_CONTENT") >= 0);
        // The newest layer is at index 0; moving it to the end swaps them.
        assertTrue(fixture.control.getARMap().getLayers().moveTo(0, 1));
        assertEquals(1, fixture.control.getARMap().getLayers().getLayerIndex("Roads_1@D"));
        fixture.control.getARMap().getLayers().remove("Roads@D");
        assertEquals(1, fixture.control.getARMap().getLayers().getCount());
        assertNull(fixture.control.getARMap().getLayers().get("Roads@D"));
    }

    /** A move to an index past the end keeps the layer where it was. */
    @Test
    public void moveOutOfRangeKeepsTheLayer() {
        fixture.control.getARMap().getLayers().add(fixture.dataset("Roads", DatasetType.POINT3D), ARLayerType.AR_TEXT_LAYER);
        try {
            fixture.control.getARMap().getLayers().moveTo(0, 1);
        } catch (IndexOutOfBoundsException expected) {
        }
        assertEquals(0, fixture.control.getARMap().getLayers().getLayerIndex("Roads@D"));
    }

    /** A refresh draws what the query finds near the camera and removes what it no longer finds. */
    @Test
    public void refreshUpdatesFoundElementsAndRemovesTheRest() {
        DatasetVector texts = fixture.dataset("T", DatasetType.POINT3D);
        ARElementLayer layer = fixture.control.getARMap().getLayers().add(texts, ARLayerType.AR_TEXT_LAYER);
        for (int i = 1; i <= 3; i++) {
            assertTrue(fixture.manager.addARText(layer.getName(), "t" + i, ARMapFixture.point(i * 0.5, 0, -1)));
        }
        layer.refresh();
        idle();
        ARDrawing drawing = fixture.control.getARDrawing();
        for (int id = 1; id <= 3; id++) {
            assertNotNull("drawn " + id, drawing.getRender(layer.getName(), id));
        }
        assertTrue(ARRecordset.remove(texts, 1));
        assertTrue(fixture.manager.addARText(layer.getName(), "t4", ARMapFixture.point(2, 0, -1)));
        layer.refresh();
        idle();
        assertNull(drawing.getRender(layer.getName(), 1));
        assertNotNull(drawing.getRender(layer.getName(), 2));
        assertNotNull(drawing.getRender(layer.getName(), 4));
    }

    /** A selection holds each id once. */
    @Test
    public void selectionHoldsEachIdOnce() {
        ARElementLayer layer = fixture.control.getARMap().getLayers().add(fixture.dataset("S", DatasetType.POINT3D), ARLayerType.AR_TEXT_LAYER);
        assertTrue(fixture.manager.addARText(layer.getName(), "t", ARMapFixture.point(0, 0, -1)));
        ARSelection selection = layer.getSelection();
        selection.add(1);
        selection.add(1);
        assertEquals(1, selection.getCount());
        assertEquals(1, selection.get(0));
        selection.remove(1);
        assertEquals(0, selection.getCount());
    }

    /** The effect of a layer plays only while the camera is within its visible range. */
    @Test
    public void effectPlaysOnlyWithinItsRange() {
        AREffectLayer effect = fixture.control.getARMap().getLayers().add("E", "/v.mp4");
        effect.setMaxVisibleBounds(500);
        assertTrue(effect.isVisibleAtMercator(new Point2D(300, 0)));
        assertFalse(effect.isVisibleAtMercator(new Point2D(600, 0)));

        // 300 m east of the effect's centre (0, 0): the effect starts.
        fixture.control.fixedPosition(Math.toDegrees(300.0 / 6378137.0), 0, 1.5, false);
        fixture.frame(0, 0, 0);
        assertTrue(effect.getStartSecond() >= 0);
        // 600 m: out of range, the effect stops.
        fixture.control.fixedPosition(Math.toDegrees(600.0 / 6378137.0), 0, 1.5, false);
        fixture.frame(0, 0, 0);
        assertEquals(-1f, effect.getStartSecond(), 0);
    }

    /** Callouts are kept as copies under their tag. */
    @Test
    public void calloutsAreKeptAsCopiesUnderTheirTag() {
        ARElementCallout callout = new ARElementCallout();
        callout.setContent("A");
        callout.setPosition(new Point2D(10, 20));
        fixture.control.addCallout(callout, "A");
        idle();
        ARElementCallout stored = fixture.control.calloutWithTag("A");
        assertNotSame(callout, stored);
        assertEquals("A", stored.getContent());
        assertEquals(10, stored.getPosition().getX(), 0);
        assertEquals(20, stored.getPosition().getY(), 0);
        fixture.control.removeCallout("A");
        idle();
        assertNull(fixture.control.calloutWithTag("A"));
    }

    /** A loaded route ends with an arrival entry at its last point. */
    @Test
    public void loadedRouteEndsWithAnArrival() {
        Point2Ds route = new Point2Ds();
        route.add(new Point2D(0, 0));
        route.add(new Point2D(0, 20));
        route.add(new Point2D(20, 20));
        fixture.control.getNavigation().loadNaviRoute(route, new ArrayList<ARNaviInfo>());
        List<ARNaviInfo> infos = ReflectionHelpers.getField(fixture.control.getNavigation(), "m_loadInfos");
        ARNaviInfo last = infos.get(infos.size() - 1);
        assertEquals(-1, last.getNextDirection());
        assertEquals(20, last.getCrossPosition().getX(), 1e-6);
        assertEquals(20, last.getCrossPosition().getY(), 1e-6);
    }

    /** Route arrows stay in route order when the camera jumps; stopping, before or after the models load, leaves nothing drawn. */
    @Test
    @Config(shadows = {ShadowMapNative.class, ShadowTrackingLayerNative.class})
    public void guidingKeepsArrowsInOrderAndStoppingLeavesNothing() {
        int before = sceneSize();
        Point2Ds route = new Point2Ds();
        route.add(new Point2D(0, 0));
        route.add(new Point2D(0, 60));
        route.add(new Point2D(60, 60));
        ARNavigation navi = fixture.control.getNavigation();
        // No JavaScript runs here to receive the guidance events.
        navi.removeNaviationListener();
        // A right turn at (0, 60) is shown by a billboard and a turn arrow.
        ARNaviInfo turn = new ARNaviInfo();
        turn.setCrossPosition(new Point2D(0, 60));
        turn.setNextDirection(2);
        navi.loadNaviRoute(route, Arrays.asList(turn));
        navi.setIsGuiding(true);
        navi.setIsGuiding(false);
        idle();
        assertEquals(before, sceneSize());

        navi.setIsGuiding(true);
        idle();
        assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(navi, "m_naviArrow"), "node"));
        // The camera jumps 40 m along the route: the window 30..56 replaces the arrows at 0..16.
        fixture.frame(0, 0, -40);
        idle();
        List<?> arrows = ReflectionHelpers.getField(navi, "m_arrRouteArrows");
        assertEquals(27, arrows.size());
        for (int i = 0; i < arrows.size(); i++) {
            assertEquals(30f + i, (float) ReflectionHelpers.callInstanceMethod(arrows.get(i), "getNaviPathLocation"), 0);
        }
        navi.setIsGuiding(false);
        idle();
        assertEquals(before, sceneSize());
    }

    private int sceneSize() {
        return fixture.control.getArSceneView().getScene().getChildren().size();
    }

    /** Test-only: the base map's tracking layer finds no tag, as an empty one does on a device. */
    @Implements(className = "com.torrerio.mapping.TrackingLayerNative")
    public static class ShadowTrackingLayerNative {
        @Implementation
        protected static int jni_IndexOf(long id, String tag) {
            return -1;
        }
    }

    /** The minimap (size 200 dp on this screen) is laid out around its centre at once when its type is 1. */
    @Test
    @Config(qualifiers = "w600dp-h1000dp-xxhdpi")
    public void minimapIsLaidOutAroundItsCentre() {
        fixture.control.measure(View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        fixture.control.layout(0, 0, 1800, 3000);
        fixture.control.setBaseMapType(1);
        fixture.control.setBaseMapCenter(300, 600);
        View map = ReflectionHelpers.getField(fixture.control, "m_baseMapView");
        assertEquals(600, map.getLeft());
        assertEquals(1500, map.getTop());
        assertEquals(1200, map.getRight());
        assertEquals(2100, map.getBottom());
    }

    /** A fix sets the map centre. Each frame reports the camera's Mercator position and heading. */
    @Test
    public void fixSetsTheCentreAndFramesReportTheLocation() {
        fixture.control.fixedPosition(116, 39, 1.5, false);
        assertEquals(116, fixture.control.getARMap().getCenter().getX(), 0);
        assertEquals(39, fixture.control.getARMap().getCenter().getY(), 0);
        assertEquals(1.5, fixture.control.getARMap().getCenter().getZ(), 0);

        double[] seen = new double[3];
        fixture.control.setARLocationChangeListener((x, y, angle) -> {
            seen[0] = x;
            seen[1] = y;
            seen[2] = angle;
        });
        fixture.frame(0, 0, 0);
        Point2D origin = new Point2D(seen[0], seen[1]);
        // 116°E 39°N in spherical Mercator.
        assertEquals(116 * Math.PI / 180 * 6378137, origin.getX(), 1);
        assertEquals(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(39) / 2)) * 6378137, origin.getY(), 1);
        fixture.frame(3, 0, -4);
        assertEquals(5, Math.hypot(seen[0] - origin.getX(), seen[1] - origin.getY()), 1e-3);
    }

    /** With the tracking image in view, the QR code it carries fixes the position and the map centre. */
    @Test
    @Config(shadows = ShadowQRCameraFrame.class)
    public void trackingImageFixesThePosition() throws Exception {
        File image = new File(AppInfo.SDCARD + AppInfo.getRootPath() + "/ExternalData/ARTrackingImage/ARTrackingImage.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The session of an AR view made now looks for the image.
        ARMapFixture fresh = new ARMapFixture();
        fresh.frame(0, 0, 0);
        ARSession.placeImage("AR_TRACKING_IMAGE_NAME", ARPose.makeTranslation(0, 0, -1));
        ShadowQRCameraFrame.payload = "{\"x\":116,\"y\":39,\"h\":1.5,\"mercator\":false}";
        // No JavaScript runs here to receive the tracking result.
        fresh.control.setImageTrackingListener(null);
        fresh.control.startImageTracking();
        idle();
        fresh.frame(0, 0, 0);
        assertEquals(116, fresh.control.getARMap().getCenter().getX(), 0);
        assertEquals(39, fresh.control.getARMap().getCenter().getY(), 0);
        assertEquals(1.5, fresh.control.getARMap().getCenter().getZ(), 0);
    }

    /** A sand table keeps its models and their visibility, and is saved as name/name.stxml. */
    @Test
    public void sandTableKeepsModelsAndSavesAs() throws Exception {
        File model = folder.newFile("m.glb");
        Files.write(model.toPath(), new byte[]{'{', '}'});
        ARSandTableManager manager = fixture.control.getARSandTableManager();
        manager.createARSandTable();
        manager.addModel(model.getPath());
        manager.addModel(model.getPath());
        manager.setModelVisible(1, false);
        assertEquals(2, manager.getModelList().size());
        assertEquals(Arrays.asList(0), manager.getVisibleModelIndexList());
        File out = folder.newFolder("o");
        manager.saveAsSandTable(out.getPath(), "st");
        assertTrue(new File(out, "st/st.stxml").isFile());
        assertTrue(new File(out, "st/m.glb").isFile());
    }

    /** A model removed and added back can be hidden; its info text survives a save. */
    @Test
    public void sandTableModelAddedBackHidesAndKeepsItsInfo() {
        ARSandTable table = new ARSandTable(new GeoPoint3D(0, 0, 0));
        ARModel model = new ARModel(new GeoPoint3D(1, 2, 3), "/m/a.glb");
        model.setModelInfo("Roads & <Rivers>");
        table.addARModel(model);
        table.removeARModel(0);
        table.addARModel(model);
        table.setModelVisible(0, false);
        assertTrue(table.getVisibleModels().isEmpty());
        table.save();
        table.refresh();
        assertEquals("Roads & <Rivers>", table.getModels().get(0).getModelInfo());
    }

    /** A group is found by its name and by its ID, which defaults to 1. */
    @Test
    public void groupIsFoundByNameAndById() {
        ARElementLayer layer = fixture.control.getARMap().getLayers().add(fixture.dataset("G", DatasetType.POINT3D), ARLayerType.AR_MODEL_LAYER);
        ARElementGroupManager groups = fixture.control.getARElementGroupManager();
        groups.create(fixture.control, layer, 0, "g", new GeoPoint3D(0, 0, -1), false);
        assertNotNull(groups.get(layer.getName(), "g"));
        assertEquals(1, groups.get(layer.getName(), "g").getARElement().getID());
        assertNotNull(groups.getByID(layer.getName(), 1));
        assertNull(groups.getByID(layer.getName(), 2));
        // A group made by create takes elements.
        ARElementGroup group = (ARElementGroup) groups.get(layer.getName(), "g").getARElement();
        group.addArElements(new ArrayList<ARElement>(Arrays.asList(group)));
        assertEquals(1, group.getArElements().size());
    }
}
