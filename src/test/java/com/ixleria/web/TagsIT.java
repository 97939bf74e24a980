/*
 * Browser tests of the tags page, signing in as admin, guest or tagadmin and driving the ZK list,
 * editor, pickers and import dialog through XPath lookups. Each helper clicks one element found by
 * its visible text and then calls waitZk before the next step. Several tests reload the page
 * afterwards to check that a change was stored and not only shown. A tag is picked out by its name
 * together with the start of its product's text, because one tag name can occur under several
 * products.
 */
package com.ixleria.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

public class TagsIT extends BrowserTestBase
{
    /**
     * Each test account uses its own name as its password; the list counts as loaded once the
     * Nightly tag shows.
     */
    private void openAs(String user)
    {
        signIn("IXLERIA\\" + user, user);
        open("/tags.zul");
        waitForText("Nightly");
    }

    /** Ticks the row of this tag whose product starts with the given text. */
    private void tick(String tag, String product)
    {
        // Matches the row whose first cell equals the tag exactly and whose second cell starts
        // with the product text, then clicks that row's checkbox image. Non-breaking spaces are
        // turned into ordinary ones before trimming. Finance, for one, exists both under Ixleria
        // and under QueryMonitor.
        driver.findElement(By.xpath("//tr[td[1][normalize-space(translate(., '\u00a0', ' '))='" + tag + "'] and td[2][starts-with(normalize-space(.),'"
            + product + "')]]//*[contains(@class,'z-listitem-img')]")).click();
        waitZk();
    }

    /** Opens the picker with this placeholder and picks the item. */
    private void pick(String placeholder, String item)
    {
        // The element right after the input is the picker's drop-down button; the item is then
        // matched exactly, with non-breaking spaces normalised, among the drop-down entries.
        driver.findElement(By.xpath("//input[@placeholder='" + placeholder + "']/following-sibling::*[1]")).click();
        waitZk();
        driver.findElement(By.xpath("//td[contains(@class,'z-comboitem-text')][normalize-space(translate(., '\u00a0', ' '))='" + item + "']")).click();
        waitZk();
    }

    private void remove(String resource)
    {
        // Starts-with lets a short name reach a longer label, so remove("staging") finds the row
        // shown as staging (SQL-TEST01).
        driver.findElement(By.xpath("//tr[contains(@class,'z-row')][.//span[starts-with(normalize-space(.),'" + resource
            + "')]]//a[normalize-space(.)='Remove']")).click();
        waitZk();
    }

    /** Clicks the last shown element showing this text in a modal window (the import dialog or a message box). */
    private void dialog(String text)
    {
        // Hidden matches are dropped and the last displayed one is clicked. When a message box
        // sits over the import dialog and both offer OK, the later one in the page gets the click.
        // With no match, get(-1) throws and the test fails.
        List<WebElement> shown = driver.findElements(By.xpath("//div[contains(@class,'z-window-modal')]//*[normalize-space(text())='"
            + text + "']")).stream().filter(WebElement::isDisplayed).collect(Collectors.toList());
        shown.get(shown.size() - 1).click();
        waitZk();
    }

    @Test
    public void listsWithConflictsAndSearchesGuestCannotEdit()
    {
        openAs("admin");
        assertTrue(pageText().contains("Conflict"));
        assertEquals("fin", search("searchTags", "fin", Keys.TAB).getAttribute("value"));
        waitForGone("Nightly");
        open("/index.zul");
        click("Logout");
        openAs("guest");
        assertFalse(pageText().contains("Add tag"));
    }

    @Test
    public void addsGlobalTagRefusingBlankAndExistingNames()
    {
        openAs("admin");
        click("Add tag");
        waitForText("Instances");
        type("tagNameBox", "  ");
        click("Save");
        waitForText("This field may not be empty");
        // Lower-case finance must still clash with the listed Finance tag.
        type("tagNameBox", "finance");
        click("Save");
        waitForText("A tag with this name already exists.");
        click("OK");
        type("tagNameBox", "Backups");
        click("Save");
        waitForText("The new tag was created successfully.");
        click("OK");
        waitForText("Backups");
    }

    @Test
    public void renamesGlobalTag()
    {
        openAs("admin");
        tick("Production", "Ixleria");
        waitForText("SQL-PROD02");
        type("tagNameBox", "Live systems");
        click("Save");
        // Yes answers the confirmation that follows Save; the reload then shows whether the new
        // name was stored.
        click("Yes");
        open("/tags.zul");
        waitForText("Live systems");
    }

    @Test
    public void addsAndRemovesInstancesAndDatabases()
    {
        openAs("admin");
        tick("Production", "Ixleria");
        waitForText("SQL-PROD02");
        click("Add instance");
        pick("Choose an instance", "SQL-TEST01");
        click("Add database");
        pick("Choose an instance", "SQL-TEST01");
        pick("Choose a database", "staging");
        click("Save");
        waitForText("staging (SQL-TEST01)");
        remove("SQL-PROD02");
        // Discard throws away the pending removal, so SQL-PROD02 is back and is removed a second
        // time before the save.
        click("Discard");
        remove("SQL-PROD02");
        remove("staging");
        click("Save");
        click("Yes");
        open("/tags.zul");
        tick("Production", "Ixleria");
        waitForText("SQL-TEST01");
        assertFalse(pageText().contains("SQL-PROD02"));
        assertFalse(pageText().contains("staging"));
    }

    @Test
    public void addInstanceWaitsForThePickersChoice()
    {
        openAs("admin");
        tick("Finance", "Ixleria");
        waitForText("SQL-PROD01");
        click("Add instance");
        pick("Choose an instance", "SQL-PROD02");
        // After a choice in the picker, the Add instance link must not be displayed anywhere on
        // the page.
        assertTrue(driver.findElements(By.xpath("//a[text()='Add instance']")).stream().noneMatch(WebElement::isDisplayed));
    }

    @Test
    public void selectsAllAndDeletesOnlyGlobalTags()
    {
        openAs("admin");
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        waitZk();
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        waitZk();
        tick("Nightly", "Backup");
        // With only the Backup product's Nightly tag ticked, Delete is refused as if nothing were
        // selected; once Production is added, only Production disappears after the reload.
        click("Delete tags");
        waitForText("Select the tags to remove.");
        click("OK");
        tick("Nightly", "Backup");
        tick("Production", "Ixleria");
        click("Delete tags");
        click("Yes");
        open("/tags.zul");
        waitForText("Nightly");
        assertFalse(pageText().contains("Production"));
    }

    @Test
    public void filterStaysUntilCleared()
    {
        openAs("admin");
        click("Search options");
        driver.findElement(By.xpath("//label[normalize-space(.)='QueryMonitor (prod)']")).click();
        waitZk();
        click("Apply");
        waitForText("Reporting");
        assertFalse(pageText().contains("Nightly"));
        // The product filter must survive a reload of the page and go away only through Clear
        // filters.
        open("/tags.zul");
        waitForText("Reporting");
        assertFalse(pageText().contains("Nightly"));
        click("Clear filters");
        waitForText("Nightly");
    }

    @Test
    public void importCopiesAndImportsWithTheErrors()
    {
        openAs("tagadmin");
        tick("Nightly", "Backup");
        click("Import tags");
        waitForText("You are not authorized to import tags.");
        dialog("OK");
        tick("Nightly", "Backup");
        tick("Finance", "QueryMonitor");
        tick("Reporting", "QueryMonitor");
        click("Import tags");
        waitForText("Import Tags - Conflicts");
        dialog("Import");
        dialog("Save");
        waitForText("Please resolve all tag conflicts before saving.");
        dialog("OK");
        // The copy name production clashes with the dashboard's Production tag. After that message
        // is closed, the next OK is expected to meet an empty name before Finance QM is typed.
        dialog("Copy");
        driver.findElement(By.xpath("//input[@placeholder='New name']")).sendKeys("production");
        dialog("OK");
        waitForText("A dashboard tag with this name already exists.");
        dialog("OK");
        dialog("OK");
        waitForText("This field may not be empty");
        driver.findElement(By.xpath("//input[@placeholder='New name']")).sendKeys("Finance QM");
        dialog("OK");
        dialog("Save");
        waitForText("Finance QM");
        tick("Finance QM", "Ixleria");
        waitForText("SQL-PROD02");
    }

    @Test
    public void importMergesIntoTheGlobalTag()
    {
        openAs("tagadmin");
        tick("Finance", "QueryMonitor");
        click("Import tags");
        // Merge folds the QueryMonitor Finance tag into the global Finance tag, so that tag's
        // Ixleria row then lists SQL-PROD02 as well.
        dialog("Merge");
        dialog("Save");
        waitForText("Nightly");
        tick("Finance", "Ixleria");
        waitForText("SQL-PROD02");
    }
}
