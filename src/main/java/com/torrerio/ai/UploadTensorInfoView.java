/*
 * The panel AIDetectView keeps a slot for, to show what is uploaded with the detections; nothing
 * fills it.
 */
package com.torrerio.ai;

class UploadTensorInfoView {
}
