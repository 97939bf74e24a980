package com.ixleria.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;

public class TagsIT extends BrowserTestBase
{
    private void shot(String name) throws Exception
    {
        Files.copy(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE).toPath(), new File("/tmp/tags-" + name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void listsWithConflictsAndSearches() throws Exception
    {
        signIn("IXLERIA\\admin", "admin");
        open("/tags.zul");
        waitForText("Nightly");
        shot("list");
        assertTrue(pageText().contains("Conflict"));
        type("searchTags", "fin");
        shot("search");
        assertFalse(pageText().contains("Nightly"));
    }
}
