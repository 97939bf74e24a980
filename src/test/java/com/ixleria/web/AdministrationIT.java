/*
 * Browser tests of the administration page and its dialogs, run through BrowserTestBase helpers.
 * Those helpers sign in, click by visible text, type into ZK components found by id and wait for
 * ZK to settle. Each test signs in with a fixed account of the core services started for it. It
 * then asserts on page text, element positions or, for the tab order dialog, header ids read
 * through the ZK client API.
 */
package com.ixleria.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AdministrationIT extends BrowserTestBase
{
    @Test
    public void currentModalOpensCustomizeDashboardOrTheNotificationPopup()
    {
        // The currentModal query parameter opens a dialog straight from the URL, and loading the
        // page again with another value opens the notification popup instead.
        signIn("IXLERIA\\admin", "admin");
        open("/administration.zul?currentModal=customizedbadashboard");
        waitForText("The dashboard has no settings to change here.");
        open("/administration.zul?currentModal=SendNotification");
        assertTrue(byId("messageTextbox").isDisplayed());
        Point link = byId("lnkOpenPopup").getLocation(), popup = byId("sendNotificationPopup").getLocation();
        // The popup must open at the link: the summed x and y distance between their top-left
        // corners may be at most 2 pixels, so a 1 px offset on each axis still passes.
        assertTrue(Math.abs(link.getX() - popup.getX()) + Math.abs(link.getY() - popup.getY()) <= 2);
    }

    @Test
    public void blankNotificationIsRefusedAndAMessageReachesOtherUsers()
    {
        // Two browsers act as two users. The shared driver field is switched between them because
        // every helper uses it. The finally block quits the extra browser and restores the admin's
        // driver, so the After method quits the right one.
        WebDriver admin = driver;
        WebDriver guest = newBrowser();
        try
        {
            driver = guest;
            signIn("IXLERIA\\guest", "guest");
            driver = admin;
            signIn("IXLERIA\\admin", "admin");
            click("Administration");
            click("Send Notification");
            // A message of only spaces must be refused just like an empty one.
            type("messageTextbox", "   ");
            byId("sendNotification").click();
            waitForText("The message cannot be empty or contain only white space.");
            type("messageTextbox", "Maintenance at noon");
            byId("sendNotification").click();
            driver = guest;
            // The message must appear in the guest's already open page without the guest doing
            // anything.
            waitForText("Maintenance at noon");
        }
        finally
        {
            guest.quit();
            driver = admin;
        }
    }

    @Test
    public void aboutShowsTheBuildDate()
    {
        signIn("IXLERIA\\admin", "admin");
        click("About");
        waitForText("4.2.0.29");
        waitForText("Mar 5, 2018");
        click("Close");
        waitForGone("4.2.0.29");
    }

    @Test
    public void tabOrderIsSavedThenReset()
    {
        signIn("IXLERIA\\admin", "admin");
        click("Administration");
        click("Customize Tab Order");
        // The first header has an empty id, so the joined list starts with a comma.
        waitForTabs(",2,3,4");
        // Dropping header 4 onto header 2 places it before 2.
        new Actions(driver).dragAndDrop(byId("4"), byId("2")).perform();
        waitForTabs(",4,2,3");
        ((JavascriptExecutor)driver).executeScript("window.beforeSave = true;");
        click("Save");
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> ((JavascriptExecutor)d).executeScript("return window.beforeSave") == null);
        waitZk();
        click("Customize Tab Order");
        waitForTabs(",4,2,3");
        click("Reset default order");
        waitForTabs(",2,3,4");
    }

    @Test
    public void choosingALicenceShowsItsDetail()
    {
        signIn("IXLERIA\\admin", "admin");
        click("Administration");
        click("Manage Licences");
        click("QueryMonitor");
        waitForText("QM-7F3A-22C9-81B0");
        click("Product");
        waitForGone("QM-7F3A-22C9-81B0");
        // Clicking the Product header sorts the list by name, and the expected order of the two
        // products is checked by their positions in the page text.
        assertTrue(pageText().indexOf("BackupGuard") < pageText().indexOf("QueryMonitor"));
        click("BackupGuard");
        waitForText("BG-19D4-C03E-5A71");
    }

    @Test
    public void deployReportsShowsThatReportingIsOffAndCloses()
    {
        signIn("IXLERIA\\admin", "admin");
        click("Administration");
        click("Deploy Reports");
        waitForText("Report deployment is not enabled.");
        click("OK");
        waitForGone("Report deployment is not enabled.");
        assertFalse(pageText().contains("Deploy a Report"));
    }

    @Test
    public void reportsPageShowsItsEmptyMessage()
    {
        signIn("IXLERIA\\guest", "guest");
        click("Reports");
        waitForText("No results found.");
    }

    /** Waits for the tab order dialog's header ids, comma-joined (the dashboard's is empty). */
    private void waitForTabs(String ids)
    {
        // The script returns null until the headers widget exists, so the wait keeps polling. A
        // header without an id adds an empty entry.
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> ids.equals(((JavascriptExecutor)d).executeScript(
            "var w = zk.Widget.$('$productHeaders'), r = []; for (var h = w && w.firstChild; h; h = h.nextSibling) r.push(h.id || '');"
            + " return w ? r.join(',') : null;")));
    }
}
