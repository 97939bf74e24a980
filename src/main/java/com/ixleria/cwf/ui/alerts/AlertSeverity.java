/*
 * Maps each alert severity to an id, a lowercase value string, an icon style name, a numeric level
 * and a label key. Static lookup tables for these are filled once at class load. Value lookups
 * ignore case and fall back to INFO, while id and level lookups return null on a miss.
 */
package com.ixleria.cwf.ui.alerts;

import com.ixleria.server.web.ELFunctions;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * An enum of the severities of the alerts.
 * Every severity has a label and a corresponding icon.
 *
 */
public enum AlertSeverity {
    /**
     * Levels rank urgency, with CRITICAL at 3 above WARNING at 2 and INFO at 1. NULL borrows the
     * informational icon and label.
     */
    NULL(0, "null", "status-informational", 0, "Labels.alerts-severity-info"),
    CRITICAL(1, "critical", "status-critical", 3, "Labels.alerts-severity-critical"),
    WARNING(2, "warning", "status-warning", 2, "Labels.alerts-severity-warning"),
    INFO(3, "informational", "status-informational", 1, "Labels.alerts-severity-info"),
    OK(4, "ok", "status-ok", 0, "Labels.alerts-severity-ok");

    static private HashMap<Integer, AlertSeverity> lookUpByIdMap = new HashMap<Integer, AlertSeverity>();
    static private HashMap<String, AlertSeverity> lookUpByNameMap = new HashMap<String, AlertSeverity>();
    static private HashMap<Integer, AlertSeverity> lookUpByLevel = new HashMap<Integer, AlertSeverity>();

    static {
        for (AlertSeverity severity : AlertSeverity.values()) {
            lookUpByIdMap.put(severity.getId(), severity);
            // lowerCase passes null through, so getByValue(null) finds no entry and returns INFO.
            lookUpByNameMap.put(StringUtils.lowerCase(severity.getValue()), severity);
            // NULL and OK both have level 0; OK is put later, so getByLevel(0) returns OK.
            lookUpByLevel.put(severity.getLevel(), severity);
        }
    }

    private int id;
    private String value;
    private String imageUrl;
    private int level;
    private String labelKey;

    AlertSeverity(int id, String value, String imageUrl, int level, String labelKey) {
        this.id = id;
        this.value = value;
        this.imageUrl = imageUrl;
        this.level = level;
        this.labelKey = labelKey;
    }

    public static AlertSeverity getById(int id) {
        return lookUpByIdMap.get(id);
    }

    public static AlertSeverity getByValue(String value) {
		AlertSeverity severity = lookUpByNameMap.get(StringUtils.lowerCase(value));
		return severity == null ? AlertSeverity.INFO : severity;
    }

    public static AlertSeverity getByLevel(int level) {
        return lookUpByLevel.get(level);
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        // The label text is looked up from its key on each call rather than stored.
        return ELFunctions.getLabel(labelKey);
    }
}
