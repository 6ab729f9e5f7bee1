/*
 * Robolectric tests that drive the AR map through ARMapFixture, with shadows standing in for the
 * native AR and map controls. Each test gets a fresh fixture whose control holds a fixed position.
 * It adds layers and elements either through fixture.manager, whose methods take layer names and
 * ReadableMaps as JavaScript would pass them, or through the ARMap directly. It then checks what
 * ends up in datasets, XML files, resource tables and element renders. Work that a call queues on
 * the main looper, such as loading materials or models, runs only when a test idles that looper,
 * so render checks come after the idle. Tests that open a map or place a scene first mark the
 * scene control as started.
 */
package com.torrerio.interfaces.armapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.are.sceneform.Node;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.armapping.ARAction;
import com.torrerio.armapping.ARBrochorAdapter;
import com.torrerio.armapping.ARBrochorRender;
import com.torrerio.armapping.AREffectLayer;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.armapping.ARMap;
import com.torrerio.armapping.ARSceneLayer;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.armapping.animation.NodeAnimationParameter;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementType;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARResources;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.ModelAnimationInfo;
import com.torrerio.arsurvey.ShadowArguments;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.data.Point3D;
import com.torrerio.data.Recordset;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.mapping.MapControl;
import com.torrerio.rnsupermap.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The AR map calls that JavaScript makes through ARMapManager, and the map document they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowARControlNative.class, ShadowMapControlNative.class, ShadowArguments.class},
        instrumentedPackages = "com.facebook.react.bridge")
public class ARMapManagerTest {
    // Each test gets a new directory for saved maps, export targets and model files, and it is
    // deleted after the test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ARMapFixture fixture;

    @Before
    public void setUp() {
        // A new fixture for each test, so layers and elements added by one test are not seen by
        // the next.
        fixture = new ARMapFixture();
        // A frame runs before and after the position is fixed, so every test starts from a control
        // that has processed a frame at (116, 39, 1.5).
        fixture.frame(0, 0, 0);
        fixture.control.fixedPosition(116, 39, 1.5, false);
        fixture.frame(0, 0, 0);
    }

    // Creates a dataset of the given type and adds it as a layer of the given AR type. Callers
    // pass the returned layer's getName() on, because the layer name is not the bare dataset name:
    // a layer made from "T" comes back as "T@D" in mapIsSavedAndOpenedAgain.
    private ARElementLayer layer(String name, DatasetType type, ARLayerType layerType) {
        return fixture.control.getARMap().getLayers().add(fixture.dataset(name, type), layerType);
    }

    private static Recordset all(ARElementLayer layer) {
        // Opens a static cursor over the layer's whole dataset and moves it to the first record,
        // so callers can read fields without moving it.
        Recordset recordset = ((DatasetVector) layer.getDataset()).getRecordset(false, CursorType.STATIC);
        recordset.moveFirst();
        return recordset;
    }

    /**
     * The engine's 3D scene control has started (on a device it does so on its render thread once
     * its surface exists); opening a map and placing a scene go through its scene.
     */
    private void sceneControlStarted() {
        // Any non-zero handle makes the scene control count as started; save, open and scene-layer
        // placement below rely on it.
        ReflectionHelpers.setField(fixture.control.getSceneControl(), "m_handle", 1L);
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 so tests can look for XML fragments in it.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A map document keeps its layers, effect and centre through save and open. */
    @Test
    public void mapIsSavedAndOpenedAgain() throws Exception {
        sceneControlStarted();
        ARMap map = fixture.control.getARMap();
        // The effect layer is made from a name and a video path, with no dataset.
        AREffectLayer effect = map.getLayers().add("E", "/v.mp4");
        effect.setMaxVisibleBounds(500);
        layer("T", DatasetType.POINT3D, ARLayerType.AR_TEXT_LAYER);
        map.setCenter(new Point3D(116, 39, 1.5));
        File file = new File(folder.getRoot(), "m.xml");
        // Saving writes one LayerType element per layer, so both layer types are looked for in the
        // same file.
        assertTrue(map.save(file.getPath()));
        String xml = read(file);
        assertTrue(xml.contains("<LayerType>2</LayerType>"));
        // The effect's path is written into the XML as text.
        assertTrue(xml.contains("<EffectPath>/v.mp4</EffectPath>"));
        assertTrue(xml.contains("<LayerType>101</LayerType>"));

        // The second map is built on the same control and given the first map's workspace before
        // open is called.
        ARMap opened = new ARMap(fixture.control);
        opened.setWorkspace(map.getWorkspace());
        assertTrue(opened.open(file.getPath()));
        // Index 0 is the text layer, although the effect layer was added first.
        assertEquals(2, opened.getLayers().getCount());
        assertEquals("T@D", opened.getLayers().get(0).getName());
        AREffectLayer openedEffect = (AREffectLayer) opened.getLayers().get("E");
        assertEquals(500, openedEffect.getMaxVisibleBounds(), 0);
        // The opened effect layer keeps an id, not a path; the path is looked up by that id in the
        // map's resources.
        assertEquals("/v.mp4", opened.getARResources().getEffects().get(openedEffect.getEffectPathID()));
        // Only Y and Z of the saved centre are checked, and they must match exactly.
        assertEquals(39, opened.getCenter().getY(), 0);
        assertEquals(1.5, opened.getCenter().getZ(), 0);
    }

    /** A layer name with an ampersand or angle brackets survives save and open. */
    @Test
    public void layerNameWithXmlCharactersIsOpenedAgain() throws Exception {
        sceneControlStarted();
        ARMap map = fixture.control.getARMap();
        // The name holds '&', '<' and '>', so save has to escape it and open has to restore it.
        map.getLayers().add("E&<F>", "/v.mp4");
        File file = new File(folder.getRoot(), "m.xml");
        assertTrue(map.save(file.getPath()));

        ARMap opened = new ARMap(fixture.control);
        opened.setWorkspace(map.getWorkspace());
        assertTrue(opened.open(file.getPath()));
        // Lookup by the raw name passes only if the name came back unescaped.
        assertNotNull(opened.getLayers().get("E&<F>"));
    }

    /** A resource path holding "&" or "<" comes back from the resources' XML. */
    @Test
    public void resourcePathWithMarkupCharactersRoundTrips() {
        ARResources resources = new ARResources();
        // addEffect returns the id under which the path is kept; the same id must find it after a
        // trip through toXML and the XML constructor.
        int id = resources.addEffect("/a&b/<v>.mp4");
        assertEquals("/a&b/<v>.mp4", new ARResources(resources.toXML()).getEffects().get(id));
    }

    /** Export copies referenced files and keeps their names; import never overwrites a map. */
    @Test
    public void exportedMapIsImportedUnderAFreeName() throws Exception {
        File image = folder.newFile("p.png");
        // Three bytes are enough: export only copies the file and never reads it as an image.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The ARMap folder under the user's data directory, from which exportMap reads and into
        // which importMap writes.
        File maps = new File(Environment.getExternalStorageDirectory(), AppInfo.getRootPath() + "/User/" + AppInfo.getUserName() + "/Data/ARMap");
        // mkdirs returns false when the folder already exists, so isDirectory accepts that case.
        assertTrue(maps.mkdirs() || maps.isDirectory());
        // The map refers to the image by its absolute path.
        Files.write(new File(maps, "a.xml").toPath(),
                ("<ARMap><ImagePath>" + image.getPath() + "</ImagePath></ARMap>").getBytes(StandardCharsets.UTF_8));
        File export = folder.newFolder("export");

        // exportMap takes the file name inside the ARMap folder and a target directory.
        assertTrue(fixture.manager.exportMap("a.xml", export.getPath()));
        // In the exported map the image path is cut down to the bare file name.
        assertTrue(read(new File(export, "a.xml")).contains("<ImagePath>p.png</ImagePath>"));
        // The image is copied into a Resource folder next to the exported XML.
        assertTrue(new File(export, "Resource/p.png").isFile());

        assertTrue(fixture.manager.importMap(new File(export, "a.xml").getPath()));
        // a.xml already exists, so the import is written as a_1.xml and the original is left
        // alone.
        assertTrue(new File(maps, "a_1.xml").isFile());
        // The imported copy no longer holds the bare name as its image path.
        assertFalse(read(new File(maps, "a_1.xml")).contains("<ImagePath>p.png</ImagePath>"));
    }

    /** A text is written as one 3D point record and read back at its AR position. */
    @Test
    public void textIsWrittenAndReadBackAtItsPosition() {
        ARElementLayer texts = layer("T", DatasetType.POINT3D, ARLayerType.AR_TEXT_LAYER);
        // ARMapFixture.point builds the position map that addARText takes.
        assertTrue(fixture.manager.addARText(texts.getName(), "hi", ARMapFixture.point(1, 0.5, -2)));
        Recordset recordset = all(texts);
        assertEquals(1, recordset.getRecordCount());
        assertTrue(recordset.getGeometry() instanceof GeoPoint3D);
        // The test expects 4 as the element type stored for a text.
        assertEquals(4, recordset.getInt32("AR_ELETYPE"));
        assertEquals("hi", recordset.getString("AR_CONTENT"));
        // The element is rebuilt from the record, so its position has passed through the stored
        // geometry; a tolerance of 1e-3 is allowed.
        ARElementPOI text = (ARElementPOI) ARRecordset.getARElement(texts, recordset);
        assertEquals(1, text.getX(), 1e-3);
        assertEquals(0.5, text.getY(), 1e-3);
        assertEquals(-2, text.getZ(), 1e-3);
        // A text on a layer of another type is refused.
        ARElementLayer models = layer("M", DatasetType.POINT3D, ARLayerType.AR_MODEL_LAYER);
        assertFalse(fixture.manager.addARText(models.getName(), "hi", ARMapFixture.point(0, 0, -1)));
    }

    /** A pie chart added in view is drawn, a sector for each positive value. */
    @Test
    public void pieChartInViewIsDrawn() {
        ARElementLayer widgets = layer("P", DatasetType.POINT3D, ARLayerType.AR_WIDGET_LAYER);
        // The three values are 1, 0 and 3.
        assertTrue(fixture.manager.addARPieChart(widgets.getName(), ARMapFixture.bars("1", "0", "3").getArray("data"), ARMapFixture.point(0, 0, -1)));
        // The chart's material loads on the main thread, then the sectors are built.
        shadowOf(Looper.getMainLooper()).idle();
        // The render is found by layer name and element id 1, the first element added; its sector
        // nodes are in the private field mSectorNodes.
        List<Node> sectors = ReflectionHelpers.getField(fixture.control.getARDrawing().getRender(widgets.getName(), 1), "mSectorNodes");
        // The zero value gets no sector, so three values give two.
        assertEquals(2, sectors.size());
        // Once the main looper has run, the second sector has its renderable.
        assertNotNull(sectors.get(1).getRenderable());
    }

    /** Touching a brochure's photo shows it in the right panel, over the shared workspace's map control. */
    @Test
    public void brochurePhotoTouchShowsItsPanel() throws Exception {
        ARElementLayer widgets = layer("B", DatasetType.POINT3D, ARLayerType.AR_WIDGET_LAYER);
        ARBrochorAdapter.PhotoItem photo = new ARBrochorAdapter.PhotoItem();
        // A real, empty file, so the photo path exists on disk.
        photo.path = folder.newFile("Beijing.png").getPath();
        photo.name = "Beijing";
        // A brochure's pictures are the maps that JavaScript last handed SARMap.
        SARMap.getInstance().brochorMaps = JavaOnlyArray.of(JavaOnlyMap.of("path", photo.path));
        // The brochure's element type comes from ARElementType.AR_BROCHOR.
        assertTrue(fixture.manager.addARBrochore(widgets.getName(), ARElementType.AR_BROCHOR.value(), "Album", ARMapFixture.point(0, 0, -1)));
        shadowOf(Looper.getMainLooper()).idle();
        // As with the pie chart, the brochure's render is element id 1 of its layer.
        ARBrochorRender render = (ARBrochorRender) fixture.control.getARDrawing().getRender(widgets.getName(), 1);

        render.showMap(photo);

        // The right-hand panel is the render's private field layout_Right.
        RelativeLayout panel = ReflectionHelpers.getField(render, "layout_Right");
        assertEquals("Beijing", ((TextView) panel.findViewById(R.id.picture_name)).getText().toString());
        // SMMapWC builds this map control from a MapView of its own on first use and attaches its
        // workspace to the map.
        MapControl control = SMap.getInstance().smMapWC.getMapControl();
        // The map must show the same workspace object that SMap shares, not a copy.
        assertSame(SMap.getInstance().smMapWC.getWorkspace(), control.getMap().getWorkspace());
    }

    /** A line of a single point writes nothing. */
    @Test
    public void singlePointWritesNoLine() {
        ARElementLayer lines = layer("L", DatasetType.LINE3D, ARLayerType.AR_LINE_LAYER);
        // The control has to be in line-creation mode before points are added.
        fixture.control.setAction(ARAction.Line_CREATE);
        assertTrue(fixture.manager.addARLinePoint(lines.getName(), ARMapFixture.point(0, 0, -1)));
        // Finishing the line still returns true, even though no record is written.
        assertTrue(fixture.manager.addARLineElement(lines.getName()));
        assertEquals(0, ((DatasetVector) lines.getDataset()).getRecordCount());
        // Leaving line mode succeeds after a line that wrote nothing.
        assertTrue(fixture.manager.exitAddARLine(lines.getName()));
    }

    /** A scene layer is stored as a row naming its scene at its Mercator position. */
    @Test
    public void sceneLayerIsStoredWithItsName() {
        sceneControlStarted();
        DatasetVector scenes = fixture.dataset("S", DatasetType.POINT3D);
        // A scene layer is made from a dataset, the scene's name, an AR position and a rotation
        // array.
        ARSceneLayer scene = fixture.control.getARMap().getLayers().add(scenes, "City", new Point3D(1, 0, -2), new float[]{0, 0, 0});
        // Writing the scene layer adds one record to its dataset.
        assertTrue(ARRecordset.addARSceneLayer(scene));
        Recordset recordset = scenes.getRecordset(false, CursorType.STATIC);
        recordset.moveFirst();
        assertEquals("City", recordset.getString("AR_SCENE_NAME"));
        // The expected X comes from the control's own AR-to-Mercator conversion of the same
        // position; only X is compared.
        Point2D expected = fixture.control.getARTranslaterHelper().transformARToMercator(new float[]{1, 0, -2});
        assertEquals(expected.getX(), ((GeoPoint3D) recordset.getGeometry()).getX(), 1e-3);
        // Only one scene layer may exist.
        assertEquals(null, fixture.control.getARMap().getLayers().add(scenes, "Town", new Point3D(0, 0, 0), new float[]{0, 0, 0}));
    }

    /** A clockwise rotation turns in -120° steps over its duration in seconds. */
    @Test
    public void clockwiseRotationAnimation() {
        // The duration is given in milliseconds.
        int id = fixture.manager.addAnimation(JavaOnlyMap.of("name", "spin", "type", "rotation", "duration", 1500.0, "clockwise", true));
        NodeAnimationParameter stored = fixture.control.getARMap().getARResources().getAnimations().get(id);
        ARAnimatorParameter parameter = stored.toARAnimatorParameter();
        // The test expects node type 1 for a rotation.
        assertEquals(1, parameter.nodeType);
        // 1500 ms is stored as 1.5 s.
        assertEquals(1.5f, parameter.duration, 0);
        // A full turn in three steps of 120°; clockwise makes each step negative.
        assertEquals(java.util.Arrays.asList(0f, -120f, -240f, -360f), parameter.degrees);
        // A map without a type gives -1 instead of an id.
        assertEquals(-1, fixture.manager.addAnimation(JavaOnlyMap.of("name", "no type")));
    }

    /** A placed model lists the animations its glTF file holds, with their lengths. */
    @Test
    public void modelListsItsGltfAnimations() throws Exception {
        File gltf = new File(folder.getRoot(), "walker.gltf");
        // A minimal glTF document: the walk animation's sampler reads its key times from accessor
        // 0, whose max of 2.5 is the animation's length.
        Files.write(gltf.toPath(), ("{\"asset\":{\"version\":\"2.0\"},\"accessors\":[{\"count\":2,\"type\":\"SCALAR\","
                + "\"componentType\":5126,\"min\":[0],\"max\":[2.5]}],\"animations\":[{\"name\":\"walk\","
                + "\"samplers\":[{\"input\":0,\"output\":0}],\"channels\":[]}]}").getBytes(StandardCharsets.UTF_8));
        ARElementLayer models = layer("M", DatasetType.POINT3D, ARLayerType.AR_MODEL_LAYER);
        // The model is placed from the glTF file's path.
        assertTrue(fixture.manager.addARModel(models.getName(), gltf.getPath(), ARMapFixture.point(0, 0, -1)));
        // The model loads on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The model is element id 1, the first one added to the layer.
        List<ModelAnimationInfo> animations = fixture.control.getModelAnimationList((ARModel) models.getElement(1));
        assertEquals(1, animations.size());
        assertEquals("walk", animations.get(0).getName());
        assertEquals(2.5f, animations.get(0).getDuration(), 0);
    }

    /** A scripted deduction survives the XML it is saved as. */
    @Test
    public void deductionRoundTripsThroughXml() throws Exception {
        JavaOnlyArray translations = JavaOnlyArray.of(JavaOnlyMap.of("x", 0.0, "y", 0.0, "z", 0.0), JavaOnlyMap.of("x", 1.0, "y", 2.0, "z", 3.0));
        // A move animation aimed at element 3 of layer "T@D", lasting 2.5 s, through two
        // translations.
        JavaOnlyMap move = JavaOnlyMap.of("category", 2, "type", 0, "name", "move", "nodeType", 0,
                "layerName", "T@D", "elementID", 3, "duration", 2.5, "translations", translations);
        // A group (type 2) that repeats twice and holds the move animation as its only child.
        JavaOnlyMap group = JavaOnlyMap.of("category", 2, "type", 2, "name", "g", "repeatCount", 2,
                "animations", JavaOnlyArray.of(move));
        // The manager turns the JavaScript map into a parameter tree.
        ARAnimatorParameter parameter = fixture.manager.getARAnimatorParameter(group);
        ARAnimatorParameter back = ARAnimatorParameter.fromXml(parameter.toXml());
        // Saving the reread tree must give the same XML again, so nothing is lost or added.
        assertEquals(parameter.toXml(), back.toXml());
        assertEquals(2, back.repeatCount);
        // The child's fields are checked one by one after the trip through XML.
        ARAnimatorParameter child = back.animations.get(0);
        assertEquals("T@D", child.layerName);
        assertEquals(3, child.elementID);
        assertEquals(2.5f, child.duration, 0);
        assertEquals(3f, child.translations.get(1).z, 0);
    }
}
