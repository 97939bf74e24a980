package com.ixleria.web;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

public class TagsDebugIT extends BrowserTestBase
{
    @Test
    public void dump() throws Exception
    {
        signIn("IXLERIA\\admin", "admin");
        open("/tags.zul");
        waitForText("Nightly");
        Files.writeString(Paths.get("/tmp/tags-dom.html"), driver.getPageSource());
        driver.findElement(By.cssSelector(".z-listheader-img, .z-listheader-checkable")).click();
        waitZk();
        Files.copy(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE).toPath(), Paths.get("/tmp/tags-dbg.png"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("TEXT: " + pageText());
    }
}
