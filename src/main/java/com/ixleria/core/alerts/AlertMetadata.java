package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The metadata of a metric: default texts and links of its alerts. Message and preview patterns may
 * hold {0} for the object an alert is about. The public fields are overwritten by the alerts that
 * carry their own values.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertMetadata {
    private String message;
    private String preview;
    public String pluralMessage;
    public String pluralPreview;
    public String linkToDetails;
    public String kb;
    public String linkToDashboard;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPluralMessage() {
        return pluralMessage;
    }

    public String getPluralPreview() {
        return pluralPreview;
    }
}
