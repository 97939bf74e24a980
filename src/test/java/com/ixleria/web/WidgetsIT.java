/*
 * Browser tests of the main page's dashboard widgets: an alert chart bar, the top instances,
 * products and alerts-by-metric lists with their row links, the error shown to a user without
 * dashboard access, and the bounds of the limit setting. setLimit and openSettings reach one
 * widget at a time through inWidget, because every widget has its own limit box and settings
 * button. Each saved limit is checked again after reopening the page.
 */
package com.ixleria.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

public class WidgetsIT extends BrowserTestBase
{
    @Test
    public void alertCountsBarOpensTheAlertsOfThatSeverity()
    {
        signIn("IXLERIA\\admin", "admin");
        // The chart bar is an image-map area found by its title. It is clicked through script,
        // since an area has no box of its own for a pointer click.
        WebElement bar = until(d -> d.findElements(By.cssSelector("area[title='(Critical, ALERTS) = 2']")).stream().findFirst().orElse(null));
        ((JavascriptExecutor)driver).executeScript("arguments[0].click();", bar);
        waitForText("CPU above 90% on SQL-PROD01");
        assertTrue(driver.getCurrentUrl().endsWith("/alerts/"));
        // The alerts page must open with Critical ticked, so the CPU above 75% alert stays out.
        assertTrue(driver.findElement(By.xpath("//label[text()='Critical']/preceding-sibling::input")).isSelected());
        assertTrue(pageText().contains("Memory low on SQL-PROD01"));
        assertFalse(pageText().contains("CPU above 75%"));
    }

    @Test
    public void instancesByAlertsLimitIsSavedAndARowOpensTheInstanceDetails()
    {
        signIn("IXLERIA\\admin", "admin");
        waitForText("SQL-TEST01");
        setLimit("topInstancesByAlerts", "2");
        // With a limit of 2, SQL-TEST01 must drop out of the list.
        until(d -> !pageText().contains("SQL-TEST01"));
        open("/index.zul");
        waitForText("SQL-PROD02");
        assertFalse(pageText().contains("SQL-TEST01"));
        click("SQL-PROD01");
        waitForText("QueryMonitor (prod), BackupGuard (prod)");
        assertTrue(driver.getCurrentUrl().endsWith("/detailsview/?id=1"));
        assertTrue(pageText().contains("Managed") && pageText().contains("8.0"));
    }

    @Test
    public void productsAlertsLimitIsSavedAndARowOpensTheProduct()
    {
        signIn("IXLERIA\\admin", "admin");
        waitForText("2 critical, 1 warning alerts");
        setLimit("productsAlerts", "2");
        until(d -> !pageText().contains("QueryMonitor (test)"));
        open("/index.zul");
        waitForText("BackupGuard (prod)");
        assertFalse(pageText().contains("QueryMonitor (test)"));
        click("BackupGuard (prod)");
        until(d -> d.getCurrentUrl().endsWith("/backupguard/prod/home.zul"));
    }

    @Test
    public void topAlertsByMetricSettingsAreSavedAndARowOpensItsAlerts()
    {
        signIn("IXLERIA\\admin", "admin");
        waitForText("cpu (QueryMonitor)");
        openSettings("topAlertsByMetricListBox");
        // XPath counts from 1, so the substring starting at length minus 2 is the last three
        // characters. This clicks the cell whose text ends in cpu.
        driver.findElement(By.xpath("//*[contains(@class, 'z-listcell-cnt')][substring(normalize-space(.), string-length(normalize-space(.)) - 2) = 'cpu']")).click();
        waitZk();
        setLimit("topAlertsByMetricListBox", null);
        // With cpu gone and a limit of 2, memory and backup are the two rows left, so disk goes as
        // well.
        until(d -> !pageText().contains("cpu (QueryMonitor)") && !pageText().contains("disk (QueryMonitor)"));
        open("/index.zul");
        until(d -> pageText().contains("memory (QueryMonitor)") && pageText().contains("backup (BackupGuard)"));
        assertFalse(pageText().contains("cpu (QueryMonitor)") || pageText().contains("disk (QueryMonitor)"));
        click("memory (QueryMonitor)");
        waitForText("Memory low on SQL-PROD01");
        assertFalse(pageText().contains("CPU above 90%"));
    }

    @Test
    public void aUserWithoutTheDashboardSeesTheFetchError()
    {
        signIn("IXLERIA\\qmadmin", "qmadmin");
        waitForText("Error while fetching data. Please check log for more details.");
        assertFalse(pageText().contains("SQL-PROD01"));
    }

    @Test
    public void aLimitAboveTheBoundIsRefused()
    {
        signIn("IXLERIA\\admin", "admin");
        waitForText("SQL-TEST01");
        setLimit("topInstancesByAlerts", "51");
        waitForText("Limit can't be more than 50");
        assertTrue(pageText().contains("SQL-TEST01"));
        setLimit("productsAlerts", "");
        waitForText("Limit can't be empty");
    }

    /** Opens the settings of the widget holding that list (unless limit is null: already open), sets the limit (null: 2), saves. */
    private void setLimit(String listId, String limit)
    {
        if (limit != null)
        {
            openSettings(listId);
        }
        WebElement box = inWidget(listId, "limit");
        box.clear();
        box.sendKeys(limit == null ? "2" : limit);
        ((JavascriptExecutor)driver).executeScript("arguments[0].blur();", box);
        // The box is blurred through script first because ZK textboxes send their value when they
        // lose focus.
        click("Save");
    }

    private void openSettings(String listId)
    {
        inWidget(listId, "settingsActionButton").click();
        until(d -> inWidget(listId, "limit").isDisplayed());
        // Each widget's limit box must read 10 when its settings open, the default before any
        // change is saved.
        assertEquals("10", inWidget(listId, "limit").getAttribute("value"));
    }

    /** The DOM node of the component of that id in the widget holding the list of that id. */
    private WebElement inWidget(String listId, String zkId)
    {
        // The script climbs from the list's widget to its enclosing panel and searches that
        // panel's widgets depth first for the given id. It returns the DOM node of the match, or
        // null when no panel encloses the list.
        return until(d -> (WebElement)((JavascriptExecutor)d).executeScript(
            "var w = zk.Widget.$('$" + listId + "'); while (w && w.widgetName != 'panel') w = w.parent;"
            + "function f(x) { if (x.id == '" + zkId + "') return x; for (var c = x.firstChild; c; c = c.nextSibling) { var r = f(c); if (r) return r; } return null; }"
            + "return w ? f(w).$n() : null;"));
    }
}
