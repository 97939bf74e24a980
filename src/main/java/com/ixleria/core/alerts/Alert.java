/*
 * Carries one alert as the core sends it in JSON. Jackson reads and writes the private fields
 * directly, so the JSON keys are exactly the field names and unknown keys are dropped. The getters
 * and setters play no part in binding; they serve the console's Java code and none of them checks
 * or changes a value.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One alert raised by a metric. Message and preview patterns may hold {0} for the object
 * (instance, database or table) the alert is about.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert {
    /**
     * Severity is kept as the raw string from the core; no set of allowed values is enforced here.
     */
    private String severity;
    private String productName;
    private String productInstance;
    /**
     * Instance, database and table each stay null when the JSON omits them.
     */
    private String instance;
    private String database;
    private String table;
    private String message;
    /**
     * The plural patterns are stored apart from message and preview; choosing between singular and
     * plural is left to the code that reads them.
     */
    private String pluralMessage;
    private String preview;
    private String pluralPreview;
    private String linkToDetails;
    private String kb;
    private String linkToDashboard;

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductInstance() {
        return productInstance;
    }

    public void setProductInstance(String productInstance) {
        this.productInstance = productInstance;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPluralMessage() {
        return pluralMessage;
    }

    public void setPluralMessage(String pluralMessage) {
        this.pluralMessage = pluralMessage;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * pluralPreview has no setter, so Java code can only read it; its value comes in through
     * Jackson's field binding.
     */
    public String getPluralPreview() {
        return pluralPreview;
    }

    public String getLinkToDetails() {
        return linkToDetails;
    }

    public void setLinkToDetails(String linkToDetails) {
        this.linkToDetails = linkToDetails;
    }

    public String getKb() {
        return kb;
    }

    public void setKb(String kb) {
        this.kb = kb;
    }

    /**
     * Like pluralPreview, linkToDashboard has no setter and is filled only from JSON.
     */
    public String getLinkToDashboard() {
        return linkToDashboard;
    }
}
