/*
 * Part of the stand-in for the AR scene graph library (com.google.are.sceneform is not served by
 * any registry): the queue that would run a scene view's pause and resume work in order. The views
 * here pause and resume directly, so nothing is queued on it.
 */
package com.google.are.sceneform;

class SequentialTask {
}
