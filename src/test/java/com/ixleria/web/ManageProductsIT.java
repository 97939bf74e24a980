/*
 * Browser tests of product management on the administration page: listing and searching products,
 * editing a product's connection, registering a local or remote product, unregistering and
 * migrating. Helpers open the dialog as admin, open a product's edit pane, pick a product in the
 * registration combobox and dismiss message boxes. Each helper waits on page text or input values.
 * Outcomes are read from the message box texts, and several tests end with the user signed out.
 */
package com.ixleria.web;

import static org.junit.Assert.assertFalse;


import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;

public class ManageProductsIT extends BrowserTestBase
{
    private void openProducts()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/administration.zul");
        click("Manage Products");
        waitForText("BackupGuard");
    }

    private void waitValue(String zkId, String value)
    {
        // Takes the component itself when it is the input, or else its inner input, and polls
        // until its value attribute equals the expected text.
        until(d -> value.equals(byId(zkId).findElement(By.xpath("descendant-or-self::input")).getAttribute("value")));
    }

    /** Waits for the message box with this text and closes it. */
    private void message(String text)
    {
        waitForText(text);
        // Closing the box is part of the step, so the next action does not land on the modal.
        click("OK");
        waitForGone(text);
    }

    /** Opens the edit pane of the first product of this name. */
    private void edit(String name)
    {
        click(name);
        waitForText("Connection password");
    }

    private void chooseProduct(String name)
    {
        // Opens the dropdown through the combobox's button and picks the row containing the name
        // inside the popup, whose DOM id is the combobox's id plus -pp. Waiting for the value
        // confirms that ZK took the choice.
        until(d -> byId("regProduct").isDisplayed());
        byId("regProduct").findElement(By.className("z-combobox-btn")).click();
        String item = "//div[@id='" + byId("regProduct").getAttribute("id") + "-pp']//tr[contains(., '" + name + "')]";
        until(d -> d.findElement(By.xpath(item)).isDisplayed());
        driver.findElement(By.xpath(item)).click();
        waitValue("regProduct", name);
    }

    private void save()
    {
        // click() matches by text without checking whether a button is enabled, so this waits for
        // Save to become enabled first.
        until(d -> d.findElement(By.xpath("//button[text()='Save']")).isEnabled());
        click("Save");
    }

    private void register()
    {
        click("Register");
        click("Yes");
    }

    @Test
    public void listsAndSearches()
    {
        openProducts();
        // The search ignores case and matches part of a name, and an empty search brings the full
        // list back. Afterwards, search() types the first letter, waits for suggestions and
        // finishes with Enter instead of the Search button.
        type("productSearchBox", "QUERYm");
        click("Search");
        waitForGone("BackupGuard");
        waitForText("QueryMonitor");
        type("productSearchBox", "");
        click("Search");
        waitForText("BackupGuard");
        search("productSearchBox", "backup", Keys.ENTER);
        waitForGone("QueryMonitor");
    }

    @Test
    public void editsAProduct()
    {
        openProducts();
        edit("BackupGuard");
        type("editLocation", "10.0.0.7");
        type("editPassword", "bg-secret");
        save();
        message("The product was updated successfully.");
        waitForGone("Connection password");
        click("Manage Products");
        waitForText("10.0.0.7");
    }

    @Test
    public void editRefusesTheDashboardNoOrWrongPasswordAndATakenInstanceAndDiscards()
    {
        openProducts();
        // The dashboard's own row refuses editing with a message instead of opening the pane.
        click("IxleriaDashboard");
        message("The credentials of the dashboard product cannot be edited.");
        edit("QueryMonitor");
        type("editLocation", "10.0.0.8");
        // The refusals come in order: missing password, wrong password, then an instance name
        // already taken, which also puts the instance field back to its old value.
        save();
        message("Please enter the password.");
        type("editPassword", "wrong");
        save();
        message("Invalid credentials.");
        type("editInstance", "test");
        type("editPassword", "qm-secret");
        save();
        message("This product instance is already registered.");
        waitValue("editInstance", "prod");
        type("editLocation", "10.0.0.9");
        type("editPassword", "qm-secret");
        // Discard closes the pane and restores the stored location and an empty password, so none
        // of the typed addresses may remain in the page.
        click("Discard");
        until(d -> !byId("editLocation").isDisplayed());
        waitValue("editLocation", "dbhost01");
        waitValue("editPassword", "");
        assertFalse(pageText().contains("10.0.0."));
    }

    @Test
    public void aSaveTheCoreRefusesSaysSoAndReverts()
    {
        // As guest, the save is refused and the location field returns to the stored host.
        signIn("IXLERIA\\guest", "guest");
        open("/administration.zul");
        click("Manage Products");
        edit("dbhost02");
        type("editLocation", "10.0.0.6");
        type("editPassword", "qm-secret");
        save();
        message("The product could not be saved.");
        waitValue("editLocation", "dbhost02");
    }

    @Test
    public void unregisterRemovesTheProductAndSignsEveryoneOut()
    {
        WebDriver admin = driver;
        // The second browser signs in as guest while driver points at it, then driver goes back to
        // admin. The finally block restores admin so the After method quits it.
        WebDriver guest = driver = newBrowser();
        try
        {
            signIn("IXLERIA\\guest", "guest");
            driver = admin;
            openProducts();
            edit("BackupGuard");
            click("Unregister");
            click("Yes");
            // Splitting on the name gives two pieces when it occurs once in the page, so this
            // waits until the unregistered product's entry is gone.
            until(d -> pageText().split("BackupGuard").length == 2);
            driver = guest;
            open("/index.zul");
            // Reloading in the guest's browser shows no signed-in text, so the guest's session was
            // ended.
            assertFalse(pageText().contains("Signed in as"));
        }
        finally
        {
            guest.quit();
            driver = admin;
        }
    }

    @Test
    public void registersALocalProductAndSignsOut()
    {
        openProducts();
        click("Register Product");
        chooseProduct("CapacityPlanner");
        // Choosing the local product fills the host with localhost.
        waitValue("regHost", "localhost");
        type("regPassword", "cp123");
        register();
        message("The new product was registered successfully.");
        until(d -> d.getCurrentUrl().contains("login.zul"));
    }

    @Test
    public void registrationRefusesAWrongPasswordOrHost()
    {
        openProducts();
        click("Register Product");
        chooseProduct("CapacityPlanner");
        type("regPassword", "wrong");
        register();
        message("Invalid credentials.");
        type("regHost", "elsewhere");
        register();
        // After the wrong password, a changed host gives a not-found message instead.
        message("The product was not found.");
    }

    @Test
    public void remoteHostListsItsProductsAfterAWrongPassword()
    {
        openProducts();
        click("Register Product");
        click("Remote");
        until(d -> byId("remoteHost").isDisplayed());
        type("remoteHost", "dbhost02");
        type("remoteUser", "scanner");
        type("remotePassword", "wrong");
        click("Connect");
        // The wrong password is refused with the host named. The right one shows the verified
        // marker and lets a product on that host be chosen, which fills in its host field.
        message("Invalid user name or password for host 'dbhost02'.");
        type("remotePassword", "scan123");
        click("Connect");
        until(d -> byId("remoteHostVerified").isDisplayed());
        chooseProduct("BackupGuard");
        waitValue("regHost", "dbhost02");
        type("regDisplayName", "prod");
        type("regPassword", "bg123");
        register();
        message("The new product could not be registered.");
    }

    @Test
    public void credentialsModalHandsTheProductsOverOrCancelsToLocal()
    {
        openProducts();
        click("Register Product");
        click("Remote");
        click("Credentials...");
        type("credHost", "dbhost02");
        type("credUser", "scanner");
        type("credPassword", "scan123");
        click("Find products");
        // The credentials modal finds products on the host and hands them to the registration
        // combobox. Reopening it and pressing Cancel switches the source back to Local.
        message("Found 1 unregistered product(s) on 'dbhost02'");
        chooseProduct("BackupGuard");
        click("Credentials...");
        click("Cancel");
        until(d -> byId("radioButtonLocal").findElement(By.tagName("input")).isSelected());
    }

    @Test
    public void migratesAProductAfterAnUnreachableDashboard()
    {
        openProducts();
        edit("BackupGuard");
        click("Migrate");
        type("migrateHost", "nowhere");
        type("migratePort", "8080");
        type("migrateUser", "admin");
        type("migratePassword", "dash123");
        click("Migrate product");
        // An unreachable dashboard gives an error and keeps the form filled, so only the host is
        // changed before retrying. Success signs the user out.
        message("Unable to connect to the remote dashboard.");
        type("migrateHost", "dash2");
        click("Migrate product");
        message("The product was migrated successfully. You will now be signed out.");
        until(d -> d.getCurrentUrl().contains("login.zul"));
    }
}
