/*
 * Builds a cloud of child elements that each load this element's model and are scattered around it
 * with a spread set per axis. Each can optionally get a random orientation and a random uniform
 * scale. Callers can then attach animations to named groups held by the shared ARAnimationManager.
 * Call init after the resource and scale factor are set, because each particle copies
 * getResourceId and getScaleFactor when it is created. Call the default animation after init,
 * because it walks the count children that init made. A static counter limits the total number of
 * particles that all instances can create to countMax.
 */
package com.torrerio.ar.areffect;

import android.content.Context;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.math.Quaternion;
import com.torrerio.ar.Point3D;

import java.util.Random;

public class ARParticleElement extends AREffectElement {

    private Context context;
    /**
     * Number of particles this instance actually created in init. It can be smaller than the
     * number requested once the shared limit is reached.
     */
    private int count;
    /**
     * Static, so every particle element adds to this same running total.
     */
    private static int totalCount;
    private static int countMax = 3000;
    /**
     * Multiplies the random offset on each axis. In Gaussian mode it acts as the standard
     * deviation; in uniform mode offsets fall in (-d, d).
     */
    private float diffusivity_x = 1.0f;
    private float diffusivity_y = 1.0f;
    private float diffusivity_z = 1.0f;
    private boolean isGaussian = true;
    private boolean isRotate = false;

    private boolean isRandomSize = false;//随机大小

    public ARParticleElement(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isRandomSize() {
        return isRandomSize;
    }

    public void setRandomSize(boolean randomSize) {
        isRandomSize = randomSize;
    }

    /**
     * 设置X轴方向上的扩散率
     *
     * @param diffusivity
     */
    public void setDiffusivityX(float diffusivity) {
        this.diffusivity_x = diffusivity;
    }

    /**
     * 设置Y轴方向上的扩散率
     *
     * @param diffusivity
     */
    public void setDiffusivityY(float diffusivity) {
        this.diffusivity_y = diffusivity;
    }

    /**
     * 设置Z轴方向上的扩散率
     *
     * @param diffusivity
     */
    public void setDiffusivityZ(float diffusivity) {
        this.diffusivity_z = diffusivity;
    }

    /**
     * Gives the value a random sign with equal odds, so 0.3 becomes -0.3 or 0.3. Applied to
     * nextFloat, the result lies in (-1, 1).
     */
    private float getRandomFloat(float radom, Random random) {
        if (random.nextBoolean()) {
            return -radom;
        } else {
            return radom;
        }
    }

    /**
     * 设置是否为高斯分布
     *
     * @param isGaussian
     */
    public void setGaussian(boolean isGaussian) {
        this.isGaussian = isGaussian;
    }

    public boolean isGaussian() {
        return isGaussian;
    }

    /**
     * 设置是否随机方向
     *
     * @param isRotate
     */
    public void setInitRandomDirection(boolean isRotate) {
        this.isRotate = isRotate;
    }

    public boolean isInitRandomDirection() {
        return isRotate;
    }

    /**
     * 初始化创建粒子
     *
     * @param count
     */
    public void init(int count) {
        // The shared total is raised first, then capped. Example: with 2800 already counted and a
        // request of 500, the total becomes 3300, which is over 3000, so this.count = 3000 - 2800
        // = 200. The total still records 3300, so any later request gets 0.
        totalCount += count;
        if (totalCount > countMax) {
            if ((countMax - (totalCount - count)) > 0) {
                this.count = countMax - (totalCount - count);
            } else {
                this.count = 0;
            }
        } else {
            // A negative request subtracts from the total and then adds the same amount back, so
            // the total is unchanged and no particles are created.
            if(count < 0) {
                totalCount = totalCount - count;
                this.count = 0;
            } else {
                this.count = count;
            }
        }

        // Both builders share the position and rotation logic; the size variant also gives each
        // particle its own random scale.
        if (isRandomSize) {
            randomMethodWithSize();
        } else {
            randomMethodWithoutSize();
        }
    }

    /**
     * Makes createDefaultAnimation take effect only once per instance.
     */
    private boolean animationFlag_default = false;

    public void createDefaultAnimation(ARAnimationParameter parameter, String groupName) {

        if (animationFlag_default) {
            return;
        }

        // Reuses a group whose name matches. It adds one default animation for each of children 0
        // to count-1, so those children must be the particles made by init.
        for (ARAnimationGroup g : ARAnimationManager.getInstance().getAnimationGroups()) {
            if (groupName.equals(g.getGroupName())) {

                for (int j = 0; j < count; j++) {

                    ARAnimationModelDefault anim = new ARAnimationModelDefault(getChild(j));
                    anim.getAnimationDataSize();
                    anim.creatAnimation(0, parameter);
                    g.addAnimation(anim);
                }
                animationFlag_default = true;
                return;
            }
        }

        // No group with that name exists, so a new one is registered with the manager and filled
        // the same way.
        ARAnimationGroup group = ARAnimationManager.getInstance().addAnimationGroup(groupName);

        for (int j = 0; j < count; j++) {
            ARAnimationModelDefault anim = new ARAnimationModelDefault(getChild(j));
            anim.getAnimationDataSize();
            anim.creatAnimation(0, parameter);
            group.addAnimation(anim);
        }
        animationFlag_default = true;
    }

    public void createTranslatingAnimation(ARAnimationParameter parameter, String groupName) {
        // Unlike the default animation, every call adds another animation. The animation targets
        // this element rather than each particle.
        boolean addFlag = false;
        for (ARAnimationGroup g : ARAnimationManager.getInstance().getAnimationGroups()) {
            if (groupName.equals(g.getGroupName())) {
                ARAnimationTranslation anim = new ARAnimationTranslation(this);
                parameter.setDuration(parameter.getDuration());
                anim.creatAnimation(parameter);
                g.addAnimation(anim);
                addFlag = true;
                break;
            }
        }

        if (!addFlag) {
            ARAnimationGroup group = ARAnimationManager.getInstance().addAnimationGroup(groupName);
            ARAnimationTranslation anim = new ARAnimationTranslation(this);
            parameter.setDuration(parameter.getDuration());
            anim.creatAnimation(parameter);
            group.addAnimation(anim);
        }
    }

    public void createRotatingAnimation(ARAnimationParameter parameter, String groupName) {
        // Same lookup-or-create pattern as the translation animation, here adding one rotation
        // animation for this element each time it is called.
        boolean addFlag = false;
        for (ARAnimationGroup g : ARAnimationManager.getInstance().getAnimationGroups()) {
            if (groupName.equals(g.getGroupName())) {
                ARAnimationRotation anim = new ARAnimationRotation(this);
                anim.creatAnimation(parameter);
                g.addAnimation(anim);
                addFlag = true;
                break;
            }
        }

        if (!addFlag) {
            ARAnimationGroup group = ARAnimationManager.getInstance().addAnimationGroup(groupName);
            ARAnimationRotation anim = new ARAnimationRotation(this);
            anim.creatAnimation(parameter);
            group.addAnimation(anim);
        }
    }

    /**
     * Each particle is a new AREffectElement that loads this element's model, takes this element
     * as its parent, gets a random local offset and copies this element's scale factor.
     */
    private void randomMethodWithoutSize() {
        Random random = new Random();
        if (isGaussian) {

            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    //位置
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    // Example: nextGaussian returns 1.5 and diffusivity_x is 2, so x = 3. Because
                    // Point3D (x,y,z) becomes Vector3 (x,z,-y), diffusivity_z spreads particles
                    // along the scene's up axis.
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    //旋转
                    float rotate_x = getRandomFloat(random.nextFloat(), random);
                    float rotate_y = getRandomFloat(random.nextFloat(), random);
                    float rotate_z = getRandomFloat(random.nextFloat(), random);
                    float rotate_w = getRandomFloat(random.nextFloat(), random);

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);

                    AnchorNode anchorNode = particle.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    // The rotation is set in world space, so it does not depend on the parent's
                    // orientation at the moment it is set.
                    anchorNode.setWorldRotation(new Quaternion(rotate_x, rotate_y, rotate_z, rotate_w));

                    particle.setScaleFactor(getScaleFactor());
                    addChild(particle);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    //位置
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);
                    particle.getAnchorNode().setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    particle.setScaleFactor(getScaleFactor());
                    addChild(particle);
                }
            }
        } else {
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    //旋转
                    float rotate_x = getRandomFloat(random.nextFloat(), random);
                    float rotate_y = getRandomFloat(random.nextFloat(), random);
                    float rotate_z = getRandomFloat(random.nextFloat(), random);
                    float rotate_w = getRandomFloat(random.nextFloat(), random);
                    //位置
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);

                    AnchorNode anchorNode = particle.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(new Point3D(x, y, z))));
                    anchorNode.setWorldRotation(new Quaternion(rotate_x, rotate_y, rotate_z, rotate_w));

                    particle.setScaleFactor(getScaleFactor());
                    addChild(particle);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    //位置
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);
                    particle.getAnchorNode().setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    particle.setScaleFactor(getScaleFactor());
                    addChild(particle);
                }
            }
        }

    }

    /**
     * Same four branches as randomMethodWithoutSize, with one extra scale per particle. It comes
     * from nextFloat, so it lies in [0, 1) and is the same on all three axes.
     */
    private void randomMethodWithSize() {
        Random random = new Random();
        //随机大小
        if (isGaussian) {
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    //位置
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    //旋转
                    float rotate_x = getRandomFloat(random.nextFloat(), random);
                    float rotate_y = getRandomFloat(random.nextFloat(), random);
                    float rotate_z = getRandomFloat(random.nextFloat(), random);
                    float rotate_w = getRandomFloat(random.nextFloat(), random);
                    //缩放
                    float scale = random.nextFloat();
                    float randomScale[] = new float[3];
                    randomScale[0] = scale;
                    randomScale[1] = scale;
                    randomScale[2] = scale;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);

                    AnchorNode anchorNode = particle.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    anchorNode.setWorldRotation(new Quaternion(rotate_x, rotate_y, rotate_z, rotate_w));

                    particle.setScaleFactor(randomScale);
                    addChild(particle);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    //位置
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    //缩放
                    float scale = random.nextFloat();
                    float randomScale[] = new float[3];
                    randomScale[0] = scale;
                    randomScale[1] = scale;
                    randomScale[2] = scale;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);
                    particle.getAnchorNode().setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    particle.setScaleFactor(getScaleFactor());

                    // This replaces the scale factor copied just above, so in every branch here
                    // the particle ends up with only the random scale.
                    particle.setScaleFactor(randomScale);
                    addChild(particle);
                }
            }
        } else {
            //均匀分布
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    //旋转
                    float rotate_x = getRandomFloat(random.nextFloat(), random);
                    float rotate_y = getRandomFloat(random.nextFloat(), random);
                    float rotate_z = getRandomFloat(random.nextFloat(), random);
                    float rotate_w = getRandomFloat(random.nextFloat(), random);
                    //位置
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;
                    //缩放
                    float scale = random.nextFloat();
                    float randomScale[] = new float[3];
                    randomScale[0] = scale;
                    randomScale[1] = scale;
                    randomScale[2] = scale;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);

                    AnchorNode anchorNode = particle.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    anchorNode.setWorldRotation(new Quaternion(rotate_x, rotate_y, rotate_z, rotate_w));

                    particle.setScaleFactor(getScaleFactor());
                    particle.setScaleFactor(randomScale);
                    addChild(particle);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    //位置
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;
                    //缩放
                    float scale = random.nextFloat();
                    float randomScale[] = new float[3];
                    randomScale[0] = scale;
                    randomScale[1] = scale;
                    randomScale[2] = scale;

                    AREffectElement particle = new AREffectElement(context);
                    particle.loadModel(getResourceId());
                    particle.setParentNode(this);
                    particle.getAnchorNode().setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    particle.setScaleFactor(getScaleFactor());
                    particle.setScaleFactor(randomScale);
                    addChild(particle);
                }
            }
        }
    }
}
