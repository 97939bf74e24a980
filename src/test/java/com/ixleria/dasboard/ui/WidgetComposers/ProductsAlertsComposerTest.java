/*
 * Checks the summary text and icon name that ProductsUIAlerts derives from a ProductsAlerts row of
 * four counts.
 */
package com.ixleria.dasboard.ui.WidgetComposers;

import static org.junit.Assert.assertEquals;

import com.ixleria.cwf.model.ProductsAlerts;
import com.ixleria.dasboard.ui.WidgetComposers.ProductsAlertsComposer.ProductsUIAlerts;

import org.junit.Test;

public class ProductsAlertsComposerTest {

    /**
     * ProductsUIAlerts is an inner class, so it needs an enclosing ProductsAlertsComposer, created
     * here only for that. Arguments come in the order critical, warning, info, OK.
     */
    private static ProductsUIAlerts row(int critical, int warning, int info, int ok) {
        ProductsAlerts alerts = new ProductsAlerts();
        alerts.setCritical(critical);
        alerts.setWarning(warning);
        alerts.setInfo(info);
        alerts.setOk(ok);
        return new ProductsAlertsComposer().new ProductsUIAlerts(alerts);
    }

    @Test
    public void summaryListsNonZeroCountsFromCriticalToInfo() {
        // The summary runs critical, warning, OK, then info, and leaves out zero counts. When all
        // four counts are zero, it reads just "0 alerts".
        assertEquals("2 critical, 1 warning, 3 OK, 4 info alerts", row(2, 1, 4, 3).getAlerts());
        assertEquals("1 warning, 3 OK alerts", row(0, 1, 0, 3).getAlerts());
        assertEquals("4 info alerts", row(0, 0, 4, 0).getAlerts());
        assertEquals("0 alerts", row(0, 0, 0, 0).getAlerts());
    }

    @Test
    public void iconIsTheMostSevereNonZeroLevel() {
        assertEquals("critical", row(1, 1, 1, 1).getImageName());
        assertEquals("warning", row(0, 1, 1, 1).getImageName());
        assertEquals("information", row(0, 0, 1, 1).getImageName());
        assertEquals("ok", row(0, 0, 0, 1).getImageName());
        // With every count at zero, the icon still falls back to ok.
        assertEquals("ok", row(0, 0, 0, 0).getImageName());
    }
}
