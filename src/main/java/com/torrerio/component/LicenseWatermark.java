/*
 * Builds a full-size watermark overlay view and keeps its contents in step with the license state.
 * The constructor inflates the view, registers a license-change callback and applies the current
 * state once. Each later license change re-runs the same decision.
 */
package com.torrerio.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrerio.data.ITabletLicenseManager;
import com.torrerio.rnsupermap.R;

public class LicenseWatermark {

  ITabletLicenseManager licenseManager;
  WaterMarkLayout watermarkLayout;
  View view;

  public LicenseWatermark(Context context) {
    view = LayoutInflater.from(context).inflate(R.layout.watermark_layout, null);

    // MATCH_PARENT on both axes, as RelativeLayout params, so the overlay is meant to cover a
    // RelativeLayout parent.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(params);
    watermarkLayout = view.findViewById(R.id.watermark_layout_inner);

    // 水印设置
    licenseManager = ITabletLicenseManager.getInstance(context);
    // Every license change re-evaluates the watermark, so callers never need to refresh it
    // themselves.
    licenseManager.setLicenseChangeCallback(licenseInfo -> initWatermark());
    initWatermark();
  }

  private void initWatermark() {
    // A trial license is checked first and wins over the cloud-trial flag, and then setWaterMark
    // always gets false. Only a cloud trial passes the staff flag, and any other license removes
    // the watermark.
    boolean isTrial = licenseManager.getLicenseStatus().licenseType == ITabletLicenseManager.LIC_TRIAL;
    boolean isCloudTrail = licenseManager.getIsCloudTrailLic();
    boolean isStaff = licenseManager.isStaff();
    String tempWaterMark = licenseManager.getWaterMark();
    if (isTrial) {
      watermarkLayout.setWaterMark(tempWaterMark, false);
    } else if (isCloudTrail) {
      watermarkLayout.setWaterMark(tempWaterMark, isStaff);
    } else {
      watermarkLayout.clearWaterMark();
    }
  }

  public View getView() {
    return view;
  }
}
