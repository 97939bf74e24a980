/*
 * Checks how AlertMetric builds a title and preview from AlertMetadata and a list of Alert
 * objects, and how constructing it copies an alert's non-empty fields into that metadata. The
 * helpers build metadata with fixed plural texts and warning alerts of product P, and title()
 * wraps them in a metric. Each test then compares exact strings, including the leading space that
 * a single-alert title starts with.
 */
package com.ixleria.cwf.ui.alerts;

import static org.junit.Assert.assertEquals;

import com.ixleria.core.alerts.Alert;
import com.ixleria.core.alerts.AlertMetadata;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AlertMetricTest {

    /**
     * The plural fields are set directly, so every metric built from this metadata has a known
     * fallback plural message and preview that the tests can tell apart from an alert's own.
     */
    private static AlertMetadata metadata(String message, String preview) {
        AlertMetadata metadata = new AlertMetadata();
        metadata.setMessage(message);
        metadata.setPreview(preview);
        metadata.pluralMessage = "meta plural";
        metadata.pluralPreview = "meta plural preview";
        return metadata;
    }

    /**
     * Every alert is a warning of product P, which is why each expected title ends in (P) and the
     * severity check expects WARNING.
     */
    private static Alert alert(String table, String database, String instance) {
        Alert alert = new Alert();
        alert.setSeverity("warning");
        alert.setProductName("P");
        alert.setTable(table);
        alert.setDatabase(database);
        alert.setInstance(instance);
        return alert;
    }

    private static String title(AlertMetadata metadata, Alert... alerts) {
        return new AlertMetric(metadata, Arrays.asList(alerts)).getTitleMessage();
    }

    /**
     * The placeholder {0} takes the first non-empty value of instance, database and table. With
     * instance i, i wins. With an empty instance, db is used. With both null, t is used. With all
     * three null, {0} becomes empty, leaving two spaces before "is down".
     */
    @Test
    public void placeholderIsFilledWithInstanceThenDatabaseThenTable() {
        AlertMetadata metadata = metadata("{0} is down", "preview");

        assertEquals(" i is down (P)", title(metadata, alert("t", "db", "i")));
        assertEquals(" db is down (P)", title(metadata, alert("t", "db", "")));
        assertEquals(" t is down (P)", title(metadata, alert("t", null, null)));
        assertEquals("  is down (P)", title(metadata, alert(null, null, null)));
    }

    @Test
    public void alertMessageAndPreviewOverrideMetadata() {
        Alert own = alert(null, null, "i");
        own.setMessage("{0} own message");
        own.setPreview("own preview");
        // The alert's own message and preview take precedence over the metadata's. The second
        // metric's alert sets neither, so it falls back to the metadata texts.
        AlertMetric metric = new AlertMetric(metadata("{0} meta message", "meta preview"), Collections.singletonList(own));
        assertEquals(" i own message (P)", metric.getTitleMessage());
        assertEquals("own preview", metric.getTitlePreview());
        assertEquals(AlertSeverity.WARNING, metric.getSeverity());

        AlertMetric fallback = new AlertMetric(metadata("{0} meta message", "meta preview"),
                Collections.singletonList(alert(null, null, "i")));
        assertEquals(" i meta message (P)", fallback.getTitleMessage());
        assertEquals("meta preview", fallback.getTitlePreview());
    }

    @Test
    public void titleEndsWithProductAndInstanceWhenThereIsOne() {
        Alert alert = alert(null, null, null);
        alert.setMessage("Disk full");
        alert.setProductInstance("I");
        // The metadata message is null, so the alert's own text is used. A non-empty product
        // instance is appended after a dash inside the parentheses, and setting it to empty drops
        // back to the product name alone.
        assertEquals(" Disk full (P - I)", title(metadata(null, null), alert));

        alert.setProductInstance("");
        assertEquals(" Disk full (P)", title(metadata(null, null), alert));
    }

    @Test
    public void nonEmptyAlertFieldsOverwriteMetadata() {
        AlertMetadata metadata = metadata("m", "p");
        metadata.linkToDetails = "meta details";
        metadata.kb = "meta kb";
        metadata.linkToDashboard = "meta dashboard";
        Alert alert = alert(null, null, null);
        alert.setLinkToDetails("details");
        alert.setKb("");
        alert.setPluralMessage("plural");

        // The metric is built only for its effect on the metadata. Afterwards the metadata holds
        // the alert's link to details and plural message. The empty kb and the unset dashboard
        // link and plural preview leave the metadata's values in place.
        new AlertMetric(metadata, Collections.singletonList(alert));

        assertEquals("details", metadata.linkToDetails);
        assertEquals("meta kb", metadata.kb);
        assertEquals("meta dashboard", metadata.linkToDashboard);
        assertEquals("plural", metadata.pluralMessage);
        assertEquals("meta plural preview", metadata.pluralPreview);
    }

    @Test
    public void severalAlertsGiveCountAndPluralTextOfTheFirst() {
        Alert first = alert(null, null, null);
        first.setPluralMessage("jobs failed");
        first.setProductInstance("I");
        AlertMetadata metadata = metadata("m", "p");
        // With three alerts, the title starts with the count and the first alert's plural message
        // instead of a space. The preview is the metadata's plural preview, and the constructor
        // has copied the plural message into the metadata.
        AlertMetric metric = new AlertMetric(metadata, Arrays.asList(first, alert(null, null, null), alert(null, null, null)));
        assertEquals("3 jobs failed (P - I)", metric.getTitleMessage());
        assertEquals("meta plural preview", metric.getTitlePreview());
        assertEquals("jobs failed", metadata.pluralMessage);

        // When no alert has a plural message, the metadata's own plural text is used, giving "2
        // meta plural (P)".
        AlertMetric fallback = new AlertMetric(metadata("m", "p"), Arrays.asList(alert(null, null, null), alert(null, null, null)));
        assertEquals("2 meta plural (P)", fallback.getTitleMessage());
    }
}
