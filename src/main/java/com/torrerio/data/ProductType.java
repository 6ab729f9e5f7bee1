/*
 * The licensed products (module IDs) of the mobile map engine: the cloud trial and the
 * plotting module for development and run time. A cloud licence names its modules by these
 * numbers; CloudLicenseManager also makes ProductTypes from the codes it is sent.
 */
package com.torrerio.data;

public class ProductType extends Enum {

    protected ProductType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /** Trial codes contain 109, which is how cloud licence queries tell trials apart. */
    public static final ProductType IMOBILE_CLOUD_TRAIL = new ProductType(10900, 10900);
    public static final ProductType IMOBILE_MODULE_PLOT_Dev = new ProductType(16010, 16010);
    public static final ProductType IMOBILE_MODULE_PLOT_Runtime = new ProductType(16110, 16110);
}
