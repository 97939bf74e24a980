package com.ixleria.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;

public class AdministrationIT extends BrowserTestBase
{
    @Test
    public void currentModalOpensCustomizeDashboardOrTheNotificationPopup()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/administration.zul?currentModal=customizedbadashboard");
        waitForText("The dashboard has no settings to change here.");
        open("/administration.zul?currentModal=SendNotification");
        assertTrue(byId("messageTextbox").isDisplayed());
    }

    @Test
    public void blankNotificationIsRefusedAndAMessageReachesOtherUsers()
    {
        WebDriver admin = driver;
        driver = newBrowser();
        try
        {
            signIn("IXLERIA\\guest", "guest");
            WebDriver guest = driver;
            driver = admin;
            signIn("IXLERIA\\admin", "admin");
            click("Administration");
            click("Send Notification");
            type("messageTextbox", "   ");
            byId("sendNotification").click();
            waitForText("The message cannot be empty or contain only white space.");
            type("messageTextbox", "Maintenance at noon");
            byId("sendNotification").click();
            driver = guest;
            waitForText("Maintenance at noon");
        }
        finally
        {
            driver.quit();
            driver = admin;
        }
    }

    @Test
    public void aboutShowsTheBuildDate()
    {
        signIn("IXLERIA\\admin", "admin");
        click("About");
        waitForText("4.2.0.29");
        waitForText("2018");
        click("Close");
        assertFalse(pageText().contains("4.2.0.29"));
    }

    @Test
    public void tabOrderIsSavedThenReset()
    {
        signIn("IXLERIA\\admin", "admin");
        click("Administration");
        click("Customize Tab Order");
        assertEquals(",2,3,4", tabs());
        new Actions(driver).dragAndDrop(byId("4"), byId("2")).perform();
        waitZk();
        assertEquals(",4,2,3", tabs());
        click("Save");
        click("Customize Tab Order");
        assertEquals(",4,2,3", tabs());
        click("Reset default order");
        assertEquals(",2,3,4", tabs());
    }

    @Test
    public void choosingALicenceShowsItsDetail()
    {
        signIn("IXLERIA\\admin", "admin");
        click("Administration");
        click("Manage Licences");
        click("QueryMonitor");
        waitForText("QM-7F3A-22C9-81B0");
    }

    @Test
    public void deployReportsShowsThatReportingIsOffAndCloses()
    {
        signIn("IXLERIA\\admin", "admin");
        click("Administration");
        click("Deploy Reports");
        waitForText("Report deployment is not enabled.");
        click("OK");
        assertFalse(pageText().contains("Deploy a Report"));
    }

    @Test
    public void reportsPageShowsItsEmptyMessage()
    {
        signIn("IXLERIA\\guest", "guest");
        click("Reports");
        waitForText("No results found.");
    }

    /** The ids of the tab order dialog's headers, comma-joined (the dashboard's is empty). */
    private String tabs()
    {
        return (String)((JavascriptExecutor)driver).executeScript("var r = []; for (var h = zk.Widget.$('$productHeaders')"
            + ".firstChild; h; h = h.nextSibling) r.push(h.id || ''); return r.join(',');");
    }
}
