/*
 * Calls ARSurveyLicenseValidator's validate per feature and checks where it refuses. A refusal is
 * a FeatureNotAvailableException carrying the feature, the count the refused use would have
 * reached, and the quota. The tests cover a cloud trial's ten animation uses and that count
 * carrying over to a new validator, a validator with no module, and a licence change through
 * onChange that sets and then clears the module. A last test checks that no licence verifies.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The usage quota of each licensed feature. */
@RunWith(RobolectricTestRunner.class)
public class ARSurveyLicenseValidatorTest {

    /**
     * Expects validate to throw and checks the three values on the exception. current counts the
     * refused attempt itself: after ten passing uses it reads 11.
     */
    private static void assertRefused(ARSurveyLicenseValidator validator, int feature, int current, int max) {
        try {
            validator.validate(feature);
            fail("validate passed");
        } catch (ARSurveyLicenseValidator.FeatureNotAvailableException e) {
            assertEquals(feature, e.getFeature());
            assertEquals(current, e.getCurrent());
            assertEquals(max, e.getMax());
        }
    }

    @Test
    public void cloudTrialAllowsTenAnimationsAndKeepsTheCount() throws Exception {
        ARSurveyLicenseValidator validator = new ARSurveyLicenseValidator(Module.CLOUD_TRIAL);
        for (int i = 0; i < 10; i++) {
            validator.validate(ARSurveyLicenseValidator.FEATURE_ARMAP_AR_ANIMATION);
        }
        // Ten uses passed, so the eleventh is refused with current 11 and max 10.
        assertRefused(validator, ARSurveyLicenseValidator.FEATURE_ARMAP_AR_ANIMATION, 11, 10);
        // The count is kept (coded) on storage: a new validator reads it back.
        assertRefused(new ARSurveyLicenseValidator(Module.CLOUD_TRIAL),
                ARSurveyLicenseValidator.FEATURE_ARMAP_AR_ANIMATION, 11, 10);
    }

    @Test
    public void withoutAModuleTheFirstUseIsRefused() {
        // A null module gives a quota of 0, so even the first use is refused, at current 1.
        assertRefused(new ARSurveyLicenseValidator(null), ARSurveyLicenseValidator.FEATURE_ARMAP_AR_ANIMATION, 1, 0);
    }

    @Test
    public void licenceChangePicksTheModuleFromTheFeatures() throws Exception {
        ARSurveyLicenseValidator validator = new ARSurveyLicenseValidator(null);
        LicenseInfo info = new LicenseInfo();
        // The feature's ID is the professional module's code written as a string; onChange picks
        // the module from this.
        info.features.add(new LicenseFeature(String.valueOf(Module.ARSURVEY_PROFESSIONAL.getEnumValue()), "p"));
        validator.onChange(info);
        // All thirty detection uses pass while the professional module is set.
        for (int i = 0; i < 30; i++) {
            validator.validate(ARSurveyLicenseValidator.FEATURE_ANALYSIS_DETECT);
        }
        // An empty LicenseInfo takes the module away again. The next detect use is refused with
        // current 1 rather than 31 and max 0.
        validator.onChange(new LicenseInfo());
        assertRefused(validator, ARSurveyLicenseValidator.FEATURE_ANALYSIS_DETECT, 1, 0);
    }

    @Test
    public void noLicenceCanBeVerified() {
        assertEquals(false, ITabletLicenseManager.IsLicValied());
        assertEquals(com.torrerio.License.NO_LICENSE, new com.torrerio.License().connect(Module.ARSURVEY_PROFESSIONAL.getEnumValue()));
    }
}
