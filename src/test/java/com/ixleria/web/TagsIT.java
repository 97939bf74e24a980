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
        waitZk();
    }

    /** Opens the picker with this placeholder and picks the item. */
    private void pick(String placeholder, String item)
    {
        driver.findElement(By.xpath("//input[@placeholder='" + placeholder + "']/following-sibling::*[1]")).click();
        waitZk();
        driver.findElement(By.xpath("//*[contains(@class,'z-comboitem')][normalize-space(.)='" + item + "']")).click();
        waitZk();
    }

    private void remove(String resource)
    {
        driver.findElement(By.xpath("//tr[contains(@class,'z-row')][.//span[starts-with(normalize-space(.),'" + resource
            + "')]]//a[normalize-space(.)='Remove']")).click();
        waitZk();
    }

    /** Types into the box and lets ZK send the change, which it does after a short delay. */
    private void typeIn(String zkId, String text) throws InterruptedException
    {
        type(zkId, text);
        Thread.sleep(600);
        waitZk();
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
        click("Logout");
        openAs("guest");
        assertFalse(pageText().contains("Add tag"));
    }

    @Test
    public void addsGlobalTagRefusingBlankAndExistingNames() throws Exception
    {
        openAs("admin");
        click("Add tag");
        waitForText("Instances");
        typeIn("tagNameBox", "  ");
        click("Save");
        waitForText("This field may not be empty");
        typeIn("tagNameBox", "finance");
        click("Save");
        waitForText("A tag with this name already exists.");
        click("OK");
        typeIn("tagNameBox", "Backups");
        click("Save");
        waitForText("The new tag was created successfully.");
        click("OK");
        waitForText("Backups");
    }

    @Test
    public void renamesGlobalTag() throws Exception
    {
        openAs("admin");
        tick("Production", "Ixleria");
        waitForText("SQL-PROD02");
        typeIn("tagNameBox", "Live systems");
        click("Save");
        click("Yes");
        open("/tags.zul");
        waitForText("Live systems");
    }

    @Test
    public void addsAndRemovesInstancesAndDatabases() throws Exception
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
        shot("res1");
        waitForText("staging (SQL-TEST01)");
        remove("SQL-PROD02");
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
    public void selectsAllAndDeletesOnlyGlobalTags() throws Exception
    {
        openAs("admin");
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        waitZk();
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        waitZk();
        tick("Nightly", "Backup");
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
    public void filterStaysUntilCleared() throws Exception
    {
        openAs("admin");
        click("Search options");
        click("QueryMonitor (prod)");
        click("Apply");
        waitForText("Reporting");
        assertFalse(pageText().contains("Nightly"));
        open("/tags.zul");
        waitForText("Reporting");
        assertFalse(pageText().contains("Nightly"));
        click("Clear filters");
        waitForText("Nightly");
    }

    @Test
    public void importCopiesAndImportsWithTheErrors() throws Exception
    {
        openAs("tagadmin");
        tick("Nightly", "Backup");
        click("Import tags");
        waitForText("You are not authorized to import tags.");
        click("OK");
        tick("Nightly", "Backup");
        tick("Finance", "QueryMonitor");
        tick("Reporting", "QueryMonitor");
        click("Import tags");
        waitForText("Import Tags - Conflicts");
        click("Import");
        click("Save");
        waitForText("Please resolve all tag conflicts before saving.");
        click("OK");
        click("Copy");
        driver.findElement(By.xpath("//input[@placeholder='New name']")).sendKeys("production");
        click("OK");
        waitForText("A dashboard tag with this name already exists.");
        click("OK");
        driver.findElement(By.xpath("//input[@placeholder='New name']")).sendKeys("Finance QM");
        click("OK");
        click("Save");
        waitForText("Finance QM");
        tick("Finance QM", "Ixleria");
        waitForText("SQL-PROD02");
    }

    @Test
    public void importMergesIntoTheGlobalTag() throws Exception
    {
        openAs("tagadmin");
        tick("Finance", "QueryMonitor");
        click("Import tags");
        click("Merge");
        click("Save");
        waitForText("Nightly");
        tick("Finance", "Ixleria");
        waitForText("SQL-PROD02");
    }
}
