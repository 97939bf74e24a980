package com.ixleria.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WidgetsIT extends BrowserTestBase
{
    @Test
    public void alertCountsBarOpensTheAlertsOfThatSeverity()
    {
        signIn("IXLERIA\\admin", "admin");
        WebElement bar = until(d -> d.findElements(By.cssSelector("area[title='(Critical, ALERTS) = 2']")).stream().findFirst().orElse(null));
        ((JavascriptExecutor)driver).executeScript("arguments[0].click();", bar);
        waitForText("CPU above 90% on SQL-PROD01");
        assertTrue(driver.getCurrentUrl().endsWith("/alerts/"));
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
        setLimit("productsAlerts", "1");
        until(d -> !pageText().contains("BackupGuard (prod)"));
        open("/index.zul");
        waitForText("QueryMonitor (prod)");
        assertFalse(pageText().contains("BackupGuard (prod)"));
        click("QueryMonitor (prod)");
        until(d -> d.getCurrentUrl().endsWith("/gui/prod/render?id=2"));
    }

    @Test
    public void topAlertsByMetricSettingsAreSavedAndARowOpensItsAlerts()
    {
        signIn("IXLERIA\\admin", "admin");
        waitForText("cpu (QueryMonitor)");
        inWidget("topAlertsByMetricListBox", "settingsActionButton").click();
        waitZk();
        click("cpu");
        setLimit("topAlertsByMetricListBox", null);
        open("/index.zul");
        waitForText("backup (BackupGuard)");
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
    }

    /** Opens the settings of the widget holding that list (unless open == null: already open), sets the limit 2 or the one given, saves. */
    private void setLimit(String listId, String limit)
    {
        if (limit != null)
        {
            inWidget(listId, "settingsActionButton").click();
            waitZk();
        }
        WebElement box = inWidget(listId, "limit");
        box.clear();
        box.sendKeys(limit == null ? "2" : limit);
        ((JavascriptExecutor)driver).executeScript("arguments[0].blur();", box);
        click("Save");
    }

    /** The DOM node of the component of that id in the widget holding the list of that id. */
    private WebElement inWidget(String listId, String zkId)
    {
        return until(d -> (WebElement)((JavascriptExecutor)d).executeScript(
            "var w = zk.Widget.$('$" + listId + "'); return w ? w.$f('" + zkId + "').$n() : null;"));
    }

    private <T> T until(java.util.function.Function<org.openqa.selenium.WebDriver, T> condition)
    {
        return new WebDriverWait(driver, Duration.ofSeconds(20)).until(condition);
    }
}
