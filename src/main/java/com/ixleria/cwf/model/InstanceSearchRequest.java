/*
 * Gathers optional instance search criteria that callers fill through setters and Jackson
 * serializes from the fields, since getter and setter detection is off. Every field is an object
 * type, so a criterion left unset stays null rather than taking a default such as 0, which is why
 * the product id is held as a String.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Instance search criteria. A null field is not used as a criterion; status and tags
 * are comma-separated lists of ids.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceSearchRequest {
    private String instanceName;
    private String status;
    /**
     * Like status and tags, this is a single String; the code here does not define how several
     * versions are encoded in it.
     */
    private String mysqlVersions;
    private String tags;
    private String productId;
    /**
     * The four dates form two ranges, discovery and last seen; each bound is set on its own, so a
     * range can be open at either end, and nothing here checks that an after date precedes its
     * before date.
     */
    private Date discoveredAfter;
    private Date discoveredBefore;
    private Date lastSeenAfter;
    private Date lastSeenBefore;

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMysqlVersions() {
        return mysqlVersions;
    }

    public void setMysqlVersions(String mysqlVersions) {
        this.mysqlVersions = mysqlVersions;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Date getDiscoveredAfter() {
        return discoveredAfter;
    }

    public void setDiscoveredAfter(Date discoveredAfter) {
        this.discoveredAfter = discoveredAfter;
    }

    public Date getDiscoveredBefore() {
        return discoveredBefore;
    }

    public void setDiscoveredBefore(Date discoveredBefore) {
        this.discoveredBefore = discoveredBefore;
    }

    public Date getLastSeenAfter() {
        return lastSeenAfter;
    }

    public void setLastSeenAfter(Date lastSeenAfter) {
        this.lastSeenAfter = lastSeenAfter;
    }

    public Date getLastSeenBefore() {
        return lastSeenBefore;
    }

    public void setLastSeenBefore(Date lastSeenBefore) {
        this.lastSeenBefore = lastSeenBefore;
    }
}
