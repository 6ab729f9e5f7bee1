/*
 * The licence modules of the apps built on the library: the iTablet editions and add-ons, the
 * AR survey editions and the cloud trial. A licence's features carry these codes as their IDs,
 * and ARSurveyLicenseValidator picks its usage quotas by them.
 */
package com.torrerio.data;

public class Module extends Enum {

    protected Module(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /**
     * The module's code, as licence features carry it.
     */
    public int getEnumValue() {
        return value();
    }

    public static final Module ITABLET_STANDARD = new Module(18001, 18001);
    public static final Module ITABLET_PROFESSIONAL = new Module(18002, 18002);
    public static final Module ITABLET_ADVANCED = new Module(18003, 18003);
    public static final Module ITABLET_ARMAP = new Module(18004, 18004);
    public static final Module ITABLET_NAVIGATIONMAP = new Module(18005, 18005);
    public static final Module ITABLET_DATAANALYSIS = new Module(18006, 18006);
    public static final Module ITABLET_PLOTTING = new Module(18007, 18007);
    public static final Module ARSURVEY_STANDARD = new Module(18101, 18101);
    public static final Module ARSURVEY_PROFESSIONAL = new Module(18102, 18102);
    /** Trial codes contain 109, which is how cloud licence queries tell trials apart. */
    public static final Module CLOUD_TRIAL = new Module(10901, 10901);
}
