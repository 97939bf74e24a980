/*
 * Holds a report's data, file name, target product and overwrite flag, all fixed by the
 * constructor; with no getters, the values are visible only to code that reads fields directly.
 */
package com.ixleria.cwf.model;

/**
 * A report file to upload to a product.
 */
public class UploadReportData {
    private String data;
    private String fileName;
    private int productId;
    private boolean overwrite;

    public UploadReportData(String data, String fileName, int productId, boolean overwrite) {
        this.data = data;
        this.fileName = fileName;
        this.productId = productId;
        this.overwrite = overwrite;
    }
}
