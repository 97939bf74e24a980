package com.ixleria.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

public class ManageProductsIT extends BrowserTestBase
{
    private void openProducts() throws Exception
    {
        signIn("IXLERIA\\admin", "admin");
        open("/administration.zul");
        shot("p0");
        click("Manage Products");
        waitForText("BackupGuard");
    }

    void shot(String name) throws Exception
    {
        Files.copy(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE).toPath(), Paths.get("/tmp/" + name + ".png"), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void listsAndSearches() throws Exception
    {
        openProducts();
        shot("p1");
        type("productSearchBox", "querym");
        click("Search");
        shot("p2");
        assertTrue(pageText().contains("QueryMonitor"));
        assertFalse(pageText().contains("BackupGuard"));
        type("productSearchBox", "");
        click("Search");
        waitForText("BackupGuard");
        click("Register Product");
        shot("p3");
        click("BackupGuard");
        Thread.sleep(2000);
        shot("p4");
        System.out.println("LOGS " + driver.manage().logs().get("browser").getAll());
    }
}
