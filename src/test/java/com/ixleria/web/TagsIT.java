package com.ixleria.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.support.ui.WebDriverWait;

public class TagsIT extends BrowserTestBase
{
    private void shot(String name) throws Exception
    {
        Files.copy(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE).toPath(), new File("/tmp/tags-" + name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @org.junit.Rule
    public org.junit.rules.TestWatcher watcher = new org.junit.rules.TestWatcher()
    {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d)
        {
            try { shot(d.getMethodName()); } catch (Exception x) { }
        }
    };

    private void openAs(String user)
    {
        signIn("IXLERIA\\" + user, user);
        open("/tags.zul");
        waitForText("Nightly");
    }

    /** Ticks the row of this tag whose product starts with the given text. */
    private void tick(String tag, String product)
    {
        driver.findElement(By.xpath("//tr[td[1][normalize-space(translate(., '\u00a0', ' '))='" + tag + "'] and td[2][starts-with(normalize-space(.),'"
            + product + "')]]//*[contains(@class,'z-listitem-img')]")).click();
        settle();
    }

    /** Opens the picker with this placeholder and picks the item. */
    private void pick(String placeholder, String item)
    {
        driver.findElement(By.xpath("//input[@placeholder='" + placeholder + "']/following-sibling::*[1]")).click();
        settle();
        driver.findElement(By.xpath("//td[contains(@class,'z-comboitem-text')][normalize-space(translate(., '\u00a0', ' '))='" + item + "']")).click();
        settle();
    }

    private void remove(String resource)
    {
        driver.findElement(By.xpath("//tr[contains(@class,'z-row')][.//span[starts-with(normalize-space(.),'" + resource
            + "')]]//a[normalize-space(.)='Remove']")).click();
        settle();
    }

    /** Clicks and waits for ZK, which sends some events after a short delay. */
    private void press(String text)
    {
        click(text);
        settle();
    }

    private void settle()
    {
        try
        {
            Thread.sleep(400);
        }
        catch (InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
        waitZk();
    }

    /** Types into the box and lets ZK send the change, which it does after a short delay. */
    private void typeIn(String zkId, String text) throws InterruptedException
    {
        type(zkId, text);
        settle();
    }

    private void waitGone(String text)
    {
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> !pageText().contains(text));
    }

    @Test
    public void listsWithConflictsAndSearchesGuestCannotEdit() throws Exception
    {
        openAs("admin");
        assertTrue(pageText().contains("Conflict"));
        typeIn("searchTags", "fin");
        waitGone("Nightly");
        open("/index.zul");
        press("Logout");
        openAs("guest");
        assertFalse(pageText().contains("Add tag"));
    }

    @Test
    public void addsGlobalTagRefusingBlankAndExistingNames() throws Exception
    {
        openAs("admin");
        press("Add tag");
        waitForText("Instances");
        typeIn("tagNameBox", "  ");
        press("Save");
        waitForText("This field may not be empty");
        typeIn("tagNameBox", "finance");
        press("Save");
        waitForText("A tag with this name already exists.");
        press("OK");
        typeIn("tagNameBox", "Backups");
        press("Save");
        waitForText("The new tag was created successfully.");
        press("OK");
        waitForText("Backups");
    }

    @Test
    public void renamesGlobalTag() throws Exception
    {
        openAs("admin");
        tick("Production", "Ixleria");
        waitForText("SQL-PROD02");
        typeIn("tagNameBox", "Live systems");
        press("Save");
        press("Yes");
        open("/tags.zul");
        waitForText("Live systems");
    }

    @Test
    public void addsAndRemovesInstancesAndDatabases() throws Exception
    {
        openAs("admin");
        tick("Production", "Ixleria");
        waitForText("SQL-PROD02");
        press("Add instance");
        pick("Choose an instance", "SQL-TEST01");
        press("Add database");
        pick("Choose an instance", "SQL-TEST01");
        pick("Choose a database", "staging");
        press("Save");
        shot("res1");
        waitForText("staging (SQL-TEST01)");
        remove("SQL-PROD02");
        press("Discard");
        remove("SQL-PROD02");
        remove("staging");
        press("Save");
        press("Yes");
        open("/tags.zul");
        tick("Production", "Ixleria");
        waitForText("SQL-TEST01");
        assertFalse(pageText().contains("SQL-PROD02"));
        assertFalse(pageText().contains("staging"));
    }

    @Test
    public void selectsAllAndDeletesOnlyGlobalTags() throws Exception
    {
        openAs("admin");
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        settle();
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        settle();
        tick("Nightly", "Backup");
        press("Delete tags");
        waitForText("Select the tags to remove.");
        press("OK");
        tick("Nightly", "Backup");
        tick("Production", "Ixleria");
        press("Delete tags");
        press("Yes");
        open("/tags.zul");
        waitForText("Nightly");
        assertFalse(pageText().contains("Production"));
    }

    @Test
    public void filterStaysUntilCleared() throws Exception
    {
        openAs("admin");
        press("Search options");
        driver.findElement(By.xpath("//label[normalize-space(.)='QueryMonitor (prod)']")).click();
        settle();
        press("Apply");
        waitForText("Reporting");
        assertFalse(pageText().contains("Nightly"));
        open("/tags.zul");
        waitForText("Reporting");
        assertFalse(pageText().contains("Nightly"));
        press("Clear filters");
        waitForText("Nightly");
    }

    @Test
    public void importCopiesAndImportsWithTheErrors() throws Exception
    {
        openAs("tagadmin");
        tick("Nightly", "Backup");
        press("Import tags");
        waitForText("You are not authorized to import tags.");
        press("OK");
        tick("Nightly", "Backup");
        tick("Finance", "QueryMonitor");
        tick("Reporting", "QueryMonitor");
        press("Import tags");
        waitForText("Import Tags - Conflicts");
        press("Import");
        press("Save");
        waitForText("Please resolve all tag conflicts before saving.");
        press("OK");
        press("Copy");
        driver.findElement(By.xpath("//input[@placeholder='New name']")).sendKeys("production");
        press("OK");
        waitForText("A dashboard tag with this name already exists.");
        press("OK");
        driver.findElement(By.xpath("//input[@placeholder='New name']")).sendKeys("Finance QM");
        press("OK");
        press("Save");
        waitForText("Finance QM");
        tick("Finance QM", "Ixleria");
        waitForText("SQL-PROD02");
    }

    @Test
    public void importMergesIntoTheGlobalTag() throws Exception
    {
        openAs("tagadmin");
        tick("Finance", "QueryMonitor");
        press("Import tags");
        press("Merge");
        press("Save");
        waitForText("Nightly");
        tick("Finance", "Ixleria");
        waitForText("SQL-PROD02");
    }
}
