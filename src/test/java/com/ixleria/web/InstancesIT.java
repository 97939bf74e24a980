/*
 * Browser tests of the instance pages: the manage-instances dialog on the administration page, and
 * the instances list with its search, search options and per-instance details. Tests sign in as
 * admin, as guest or as an account limited to one product, and assert on which instance names
 * appear in the page text. Filters set in the search options are expected to survive a reload
 * until cleared. Status changes in the details go through Save or Discard, which are clicked only
 * once enabled.
 */
package com.ixleria.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class InstancesIT extends BrowserTestBase
{
    @Test
    public void manageInstancesDialogFiltersAndRemoves()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/administration.zul");
        click("Manage Instances");
        waitForText("SQL-PROD02");
        // Typing into the combobox chooses a value by its text. With Unmanaged chosen, the managed
        // instance disappears, and All brings the full list back before the first Remove is
        // pressed.
        type("managedByComboBox", "Unmanaged");
        waitForGone("SQL-PROD02");
        type("managedByComboBox", "All");
        click("Remove");
        click("Yes");
        // Only the first instance is removed, and the other must stay listed.
        waitForGone("SQL-PROD01");
        assertTrue(pageText().contains("SQL-PROD02"));
    }

    @Test
    public void failedRemoveShowsTheReason()
    {
        // The same steps as guest end in an error message instead of a removal.
        signIn("IXLERIA\\guest", "guest");
        open("/administration.zul");
        click("Manage Instances");
        click("Remove");
        click("Yes");
        waitForText("Failed to delete the instance.");
    }

    @Test
    public void listsAndSearchesByName()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/instances.zul");
        waitForText("SQL-ARCHIVE");
        type("searchInstance", "test");
        click("Search");
        waitForGone("SQL-PROD01");
        assertTrue(pageText().contains("SQL-TEST01"));
    }

    @Test
    public void searchOptionsFilterAndTheFilterStaysUntilCleared()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/instances.zul");
        click("Search options");
        waitForText("Last seen");
        type("mssqlVersionComboBox", "5.7");
        click("Apply");
        waitForGone("SQL-PROD01");
        assertTrue(pageText().contains("SQL-TEST01"));
        // Reopening the page must keep the version filter, so the filtered-out instance stays
        // hidden while the others load.
        open("/instances.zul");
        waitForText("SQL-ARCHIVE");
        assertFalse(pageText().contains("SQL-PROD01"));
        click("Search options");
        click("Clear filters");
        waitForText("SQL-PROD01");
        click("Search options");
        type("productsComboBox", "BackupGuard");
        click("Apply");
        waitForGone("SQL-PROD02");
        click("Search options");
        // After Clear filters, Apply with nothing chosen must show the instance that the product
        // filter had hidden.
        click("Clear filters");
        click("Search options");
        click("Apply");
        waitForText("SQL-PROD02");
    }

    @Test
    public void afterLaterThanBeforeIsRefused()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/instances.zul");
        click("Search options");
        waitForText("Last seen");
        // Dates are typed as year-month-day. A start later than the end must be refused with a
        // message when Apply is pressed.
        type("discoveredAfter", "2024-01-01");
        type("discoveredBefore", "2023-01-01");
        click("Apply");
        waitForText("From date time cannot be greater than To date time");
    }

    @Test
    public void detailsLetTheUserChangeOnlyTheProductsTheyMay()
    {
        // This account may change only one product, so in the details that product's radio buttons
        // are enabled and the other product's are not.
        signIn("IXLERIA\\qmadmin", "qmadmin");
        open("/instances.zul");
        click("SQL-PROD01");
        waitForText("BackupGuard");
        assertTrue(radio("QueryMonitor", "Managed").isEnabled());
        assertFalse(radio("BackupGuard", "Managed").isEnabled());
    }

    @Test
    public void savesOrDiscardsAStatusChange()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/instances.zul");
        click("SQL-PROD02");
        radio("QueryMonitor", "Managed").click();
        clickEnabled("Save");
        waitZk();
        // The row's text must end with the new status. The second check rules out Unmanaged, which
        // also ends with "Managed".
        assertTrue(driver.findElement(By.xpath("//tr[.//*[text()='SQL-PROD02']]")).getText().endsWith("Managed"));
        assertFalse(driver.findElement(By.xpath("//tr[.//*[text()='SQL-PROD02']]")).getText().endsWith("Unmanaged"));
        click("SQL-PROD01");
        radio("QueryMonitor", "Unmanaged").click();
        // Discard must restore the selection both at once and after the details are opened again.
        clickEnabled("Discard");
        waitZk();
        assertTrue(radio("QueryMonitor", "Managed").isSelected());
        assertTrue(radio("QueryMonitor", "Managed").isEnabled());
        click("SQL-PROD01");
        assertTrue(radio("QueryMonitor", "Managed").isSelected());
    }

    @Test
    public void aStatusSavedUnderAFilterLeavesTheTagFilterWorking()
    {
        signIn("IXLERIA\\admin", "admin");
        open("/instances.zul");
        click("Search options");
        type("mssqlVersionComboBox", "8.0");
        click("Apply");
        waitForGone("SQL-TEST01");
        click("SQL-PROD02");
        radio("QueryMonitor", "Managed").click();
        clickEnabled("Save");
        click("Search options");
        // The tag is clicked through its listbox row text, since the row is found by class and
        // content rather than by a ZK id.
        driver.findElement(By.xpath("//tr[contains(@class, 'z-listitem')][contains(., 'Finance')]")).click();
        click("Apply");
        waitForGone("SQL-PROD01");
        assertTrue(pageText().contains("SQL-PROD02"));
    }

    private void clickEnabled(String button)
    {
        // Waits for a button with exactly this text and no disabled attribute, then clicks it and
        // lets ZK settle.
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> d.findElement(By.xpath(
            "//button[text()='" + button + "' and not(@disabled)]"))).click();
        waitZk();
    }

    /** The radio button of that label in the details row of that product. */
    private WebElement radio(String product, String label)
    {
        // Waiting for the product name makes sure the details rows have rendered before the
        // lookup.
        waitForText(product);
        // Finds the table row that contains the product name, then the input just before the label
        // with this text.
        return driver.findElement(By.xpath("//tr[.//*[text()='" + product + "']]//label[text()='" + label + "']/preceding-sibling::input"));
    }
}
