package com.ixleria.web;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

public class TagsDebugIT extends BrowserTestBase
{
    void shot(String n) throws Exception
    {
        Thread.sleep(800);
        Files.copy(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE).toPath(), Paths.get("/tmp/tags-" + n + ".png"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(Paths.get("/tmp/tags-" + n + ".html"), driver.getPageSource());
    }

    @Test
    public void dump() throws Exception
    {
        signIn("IXLERIA\\admin", "admin");
        open("/tags.zul");
        waitForText("Nightly");
        click("Search options");
        shot("d1");
        open("/tags.zul");
        waitForText("Nightly");
        driver.findElement(By.xpath("//tr[td[1][contains(.,'Production')]]//*[contains(@class,'z-listitem-img')]")).click();
        Thread.sleep(800);
        click("Add instance");
        Thread.sleep(800);
        driver.findElement(By.xpath("//input[@placeholder='Choose an instance']/following-sibling::*[1]")).click();
        shot("d2");
    }
}
