package com.google.are.sceneform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.are.sceneform.math.*;
import com.google.are.sceneform.rendering.*;
import com.google.are.sceneform.ux.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ZzScratchSceneformTest {
    @Test
    public void graph() throws Exception {
        ArSceneView view = new ArSceneView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 2000);
        Scene scene = view.getScene();
        AnchorNode a = new AnchorNode();
        a.setParent(scene);
        a.setWorldPosition(new Vector3(1, 2, 3));
        a.setWorldRotation(Quaternion.axisAngle(Vector3.up(), 90));
        a.setWorldScale(new Vector3(2, 2, 2));
        Node child = new Node();
        child.setParent(a);
        child.setLocalPosition(new Vector3(1, 0, 0));
        Vector3 w = child.getWorldPosition();
        System.out.println("child world " + w);
        assertEquals(1, w.x, 1e-4); assertEquals(2, w.y, 1e-4); assertEquals(1, w.z, 1e-4);
        child.setWorldPosition(new Vector3(0, 0, 0));
        System.out.println("child local " + child.getLocalPosition() + " world " + child.getWorldPosition());
        Quaternion look = Quaternion.lookRotation(new Vector3(1, 0, 0), Vector3.up());
        System.out.println("look forward -> " + look.rotateVector(Vector3.forward()));
        Quaternion e = Quaternion.eulerAngles(new Vector3(0, 90, 0));
        System.out.println("euler y90 forward -> " + e.rotateVector(Vector3.forward()));
        System.out.println("slerp " + new QuaternionEvaluator().evaluate(0.5f, new Quaternion(), Quaternion.axisAngle(Vector3.up(), 90)));

        // tap through the scene
        Node box = new Node();
        box.setParent(scene);
        box.setWorldPosition(new Vector3(0, 0, -2));
        Material[] mat = new Material[1];
        MaterialFactory.makeOpaqueWithColor(RuntimeEnvironment.getApplication(), new Color(1, 0, 0)).thenAccept(m -> mat[0] = m);
        assertNull(mat[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mat[0]);
        box.setRenderable(ShapeFactory.makeCube(new Vector3(0.5f, 0.5f, 0.5f), Vector3.zero(), mat[0]));
        AtomicInteger taps = new AtomicInteger();
        box.setOnTapListener((hit, ev) -> taps.incrementAndGet());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1000, 0));
        assertEquals(1, taps.get());
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, taps.get());

        AtomicReference<ViewRenderable> vr = new AtomicReference<>();
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        tv.setText("hello");
        ViewRenderable.builder().setView(RuntimeEnvironment.getApplication(), tv).setSizer(new DpToMetersViewSizer(100)).build().thenAccept(vr::set);
        shadowOf(Looper.getMainLooper()).idle();
        Node panel = new Node();
        panel.setParent(scene);
        panel.setRenderable(vr.get());
        System.out.println("panel box " + ((com.google.are.sceneform.collision.Box) vr.get().getCollisionShape()).getSize());
        assertSame(tv, vr.get().getView());

        // updates
        AtomicInteger updates = new AtomicInteger();
        scene.addOnUpdateListener(ft -> updates.incrementAndGet());
        view.doFrame(1000);
        assertEquals(0, updates.get()); // no session
        a.setEnabled(false);
        assertFalse(child.isActive());
        a.setEnabled(true);
        assertTrue(child.isActive());

        // transformable
        TransformationSystem ts = new TransformationSystem(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(), new FootprintSelectionVisualizer());
        TransformableNode tn = new TransformableNode(ts);
        tn.select();
        assertTrue(tn.isSelected());

        // model renderable failing source
        AtomicReference<Throwable> err = new AtomicReference<>();
        ModelRenderable.builder().setSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse("/nonexistent.glb")).setIsFilamentGltf(true).build().exceptionally(th -> { err.set(th); return null; });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("err " + err.get());
        assertNotNull(err.get());
        // glTF with animation
        java.io.File f = java.io.File.createTempFile("m", ".gltf");
        java.nio.file.Files.write(f.toPath(), ("{\"accessors\":[{\"min\":[-1,0,-1],\"max\":[1,2,1]},{\"max\":[2.5]}],\"meshes\":[{\"primitives\":[{\"attributes\":{\"POSITION\":0}}]}],"
            + "\"animations\":[{\"name\":\"#Stand-By#\",\"samplers\":[{\"input\":1}]}]}").getBytes());
        AtomicReference<ModelRenderable> mr = new AtomicReference<>();
        ModelRenderable.builder().setSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(f.getPath())).build().thenAccept(mr::set);
        shadowOf(Looper.getMainLooper()).idle();
        Node mn = new Node(); mn.setParent(scene);
        mn.setRenderable(mr.get());
        assertEquals(1, mn.getRenderableInstance().getFilamentAsset().getAnimator().getAnimationCount());
        assertEquals(2.5f, mn.getRenderableInstance().getFilamentAsset().getAnimator().getAnimationDuration(0), 1e-6);
        System.out.println("model box " + ((com.google.are.sceneform.collision.Box) mr.get().getCollisionShape()).getSize() + " c " + ((com.google.are.sceneform.collision.Box) mr.get().getCollisionShape()).getCenter());
    }
}
