/*
 * Browser tests of user management on the administration page: listing, adding users and groups
 * with permissions, the refusals on add, edit and delete, and the end of sessions of users who
 * were changed or removed. Most steps go through act, which retries a WebDriver action while the
 * pane re-renders and then calls waitZk. Tests that need a second signed-in user keep the admin
 * browser in driver, hold the other browser separately and quit it in a finally block.
 */
package com.ixleria.web;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class UserManagementIT extends BrowserTestBase
{
    private void openUsers()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/administration.zul");
        click("Manage Users");
        waitForText("DBA team");
    }

    /** Waits for a message box with this text and presses the button. */
    private void answer(String text, String button)
    {
        waitForText(text);
        act(() -> driver.findElement(By.xpath("//*[contains(@class,'z-messagebox-window')]//*[normalize-space(text())='"
            + button + "']")).click());
    }

    private void choose(String zkId, String option)
    {
        act(() -> new Select(byId(zkId)).selectByVisibleText(option));
    }

    /** Runs the action once the page lets it (the pane re-renders after a row or link is clicked). */
    private void act(Runnable action)
    {
        // The action runs inside the wait condition, so any WebDriverException, such as a missing
        // or stale element, just makes the wait try again. After 20 seconds without a clean run,
        // the wait throws. An action may therefore run more than once.
        new WebDriverWait(driver, Duration.ofSeconds(20)).ignoring(WebDriverException.class).until(d -> {
            action.run();
            return true;
        });
        waitZk();
    }

    /** Ticks the row showing this text. */
    private void tick(String text)
    {
        // Any element in the row whose own text equals the given text qualifies, so a role name
        // picks a permission row and a display name picks a user row.
        act(() -> driver.findElement(By.xpath("//tr[.//*[normalize-space(text())='" + text
            + "']]//*[contains(@class,'z-listitem-img')]")).click());
    }

    private void press(String zkId)
    {
        act(() -> byId(zkId).click());
    }

    private void enter(String zkId, String text)
    {
        act(() -> type(zkId, text));
    }

    private void waitForRoles(String roles)
    {
        // The select's text lists its options one per line. This waits until the role list matches
        // exactly, for example DashboardAdministrator then DashboardGuest for a dashboard product.
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> byId("roleSelectionDropdownlist").getText().trim().equals(roles));
    }

    private void addPermission(String product, String role)
    {
        click("Add Permission");
        // The role list is filled according to the product. choose retries through act until the
        // role option appears, because selectByVisibleText throws a WebDriverException while that
        // option is missing.
        choose("productSeletionDropdownList", product);
        choose("roleSelectionDropdownlist", role);
        press("savePermission");
        waitForText(role);
    }

    /** Signs this account in on a second browser, left on the main page. */
    private WebDriver signInElsewhere(String account, String password)
    {
        // signIn works on the driver field, so the field is pointed at a new browser for the
        // sign-in and then set back; the caller must quit the returned browser.
        WebDriver admin = driver;
        driver = newBrowser();
        signIn(account, password);
        WebDriver other = driver;
        driver = admin;
        return other;
    }

    private void waitForLogin(WebDriver browser)
    {
        // A browser whose session has ended is expected to be sent to the login page on its next
        // load.
        new WebDriverWait(browser, Duration.ofSeconds(30)).until(d -> d.getCurrentUrl().contains("login.zul"));
    }

    @Test
    public void listsUsersWithPermissionsAndSearchReloads()
    {
        openUsers();
        waitForText("QueryMonitor (prod): ProductAdministrator");
        WebDriver first = driver;
        driver = newBrowser();
        try
        {
            openUsers();
            click("IXLERIA\\guest");
            enter("displayNameTextbox", "Guest Two");
            press("updateUser");
            answer("The user was saved.", "OK");
        }
        finally
        {
            driver.quit();
            driver = first;
        }
        // Search must reload the first browser's list, which otherwise still shows the guest's old
        // name.
        click("Search");
        waitForText("Guest Two");
        assertTrue(pageText().contains("Group"));
    }

    @Test
    public void addsAGroupWithAPermission()
    {
        openUsers();
        click("Add User or Group");
        waitForText("Not a directory account");
        enter("accountTextbox", "IXLERIA\\ops");
        enter("displayNameTextbox", "Operations");
        act(() -> byId("groupRadio").findElement(By.tagName("input")).click());
        click("Add Permission");
        press("savePermission");
        answer("Select a product and a role.", "OK");
        choose("productSeletionDropdownList", "IxleriaDashboard (firstinstance)");
        waitForRoles("DashboardAdministrator\nDashboardGuest");
        choose("productSeletionDropdownList", "QueryMonitor (test)");
        waitForRoles("ProductAdministrator\nProductGuest");
        choose("roleSelectionDropdownlist", "ProductGuest");
        press("savePermission");
        waitForText("ProductGuest");
        press("saveUser");
        answer("The user was saved successfully.", "OK");
        waitForText("QueryMonitor (test): ProductGuest");
        assertTrue(pageText().contains("Operations"));
    }

    @Test
    public void addRefusesBadAccountsAndNoPermissions()
    {
        openUsers();
        click("Add User or Group");
        // A name without a domain part is flagged as soon as it is typed.
        act(() -> byId("accountTextbox").sendKeys("jdoe"));
        waitForText("User domain cannot be empty.");
        enter("accountTextbox", "IXLERIA\\guest");
        // The refusals come in this order: no permission first, then a duplicate name, then
        // accounts the directory does not know or cannot reach, before IXLERIA\jdoe is saved.
        press("saveUser");
        answer("A user must have at least one permission.", "OK");
        addPermission("QueryMonitor (prod)", "ProductGuest");
        press("saveUser");
        answer("A user with this name already exists.", "OK");
        enter("accountTextbox", "IXLERIA\\nobody");
        press("saveUser");
        answer("The user is not a valid domain user.", "OK");
        enter("accountTextbox", "IXLERIA\\locked");
        press("saveUser");
        answer("The user has no access to the directory service.", "OK");
        enter("accountTextbox", "IXLERIA\\jdoe");
        press("saveUser");
        answer("The user was saved successfully.", "OK");
        waitForText("IXLERIA\\jdoe");
    }

    @Test
    public void editsAUserWhoseSessionThenEnds()
    {
        WebDriver guest = signInElsewhere("IXLERIA\\guest", "guest");
        try
        {
            openUsers();
            click("IXLERIA\\guest");
            enter("displayNameTextbox", "Guest Two");
            press("disableuserbox");
            tick("DashboardGuest");
            click("Remove Permissions");
            answer("Do you want to remove the selected permission(s)?", "Yes");
            addPermission("QueryMonitor (prod)", "ProductGuest");
            press("updateUser");
            answer("The user was saved.", "OK");
            waitForText("Guest Two");
            assertTrue(pageText().contains("QueryMonitor (prod): ProductGuest"));
            // The changes to a signed-in user must end that user's session, so the guest browser's
            // next page load lands on login.
            guest.get(URL + "/index.zul");
            waitForLogin(guest);
        }
        finally
        {
            guest.quit();
        }
    }

    @Test
    public void editRefusesSelfAndAsksBeforeDroppingChanges()
    {
        openUsers();
        click("IXLERIA\\admin");
        // Selecting one's own row is refused, and answering No to the discard question keeps the
        // edit in progress.
        answer("You cannot edit the user you are signed in with.", "OK");
        click("IXLERIA\\guest");
        enter("displayNameTextbox", "Changed");
        click("IXLERIA\\qmadmin");
        answer("You have unsaved changes. Do you want to discard them?", "No");
        assertTrue(byId("displayNameTextbox").getAttribute("value").equals("Changed"));
        click("Discard");
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> byId("displayNameTextbox").getAttribute("value").equals("Guest"));
        click("IXLERIA\\qmadmin");
        answer("You have unsaved changes. Do you want to discard them?", "Yes");
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> byId("displayNameTextbox").getAttribute("value").equals("Query Monitor Admin"));
    }

    @Test
    public void deletesAGroupAndEndsItsMembersSessions()
    {
        WebDriver guest = signInElsewhere("IXLERIA\\guest", "guest");
        try
        {
            openUsers();
            click("Delete");
            answer("No user is selected.", "OK");
            tick("Administrator");
            // Ticking the signed-in admin's row makes Delete refuse, so that row is ticked again
            // to clear it before the group is chosen.
            click("Delete");
            answer("You cannot remove the user you are signed in with.", "OK");
            tick("Administrator");
            tick("DBA team");
            click("Delete");
            answer("Do you want to remove the selected user(s)?", "Yes");
            new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> !pageText().contains("DBA team"));
            // Removing the group is expected to end the guest's session as well.
            guest.get(URL + "/index.zul");
            waitForLogin(guest);
        }
        finally
        {
            guest.quit();
        }
    }
}
