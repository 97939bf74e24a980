/*
 * Checks how AlertSeverity maps a text or a numeric level to a constant. Text matching ignores
 * case and falls back to INFO, including for null.
 */
package com.ixleria.cwf.ui.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AlertSeverityTest {

    @Test
    public void byValueIgnoresCaseAndDefaultsToInfo() {
        assertEquals(AlertSeverity.CRITICAL, AlertSeverity.getByValue("CRITICAL"));
        assertEquals(AlertSeverity.WARNING, AlertSeverity.getByValue("Warning"));
        assertEquals(AlertSeverity.INFO, AlertSeverity.getByValue("informational"));
        assertEquals(AlertSeverity.INFO, AlertSeverity.getByValue("unknown"));
        assertEquals(AlertSeverity.INFO, AlertSeverity.getByValue(null));
    }

    @Test
    public void byLevelGivesOkForZeroAndNullForUnknown() {
        assertEquals(AlertSeverity.OK, AlertSeverity.getByLevel(0));
        assertEquals(AlertSeverity.CRITICAL, AlertSeverity.getByLevel(3));
        // A level with no constant gives null rather than a default, unlike getByValue.
        assertNull(AlertSeverity.getByLevel(9));
    }
}
