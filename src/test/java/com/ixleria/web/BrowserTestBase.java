package com.ixleria.web;

import com.ixleria.stubs.core.CoreServicesStub;

import java.time.Duration;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Browser tests: a fresh core-services stand-in (loaded from its data file) and a headless Chromium
 * for each test, against the web app that the build starts (jetty:start around failsafe).
 */
public abstract class BrowserTestBase
{
    protected static final String URL = System.getProperty("webapp.url", "http://localhost:8080");

    protected WebDriver driver;

    protected CoreServicesStub core;

    @Before
    public void startBrowser() throws Exception
    {
        core = CoreServicesStub.start(Integer.getInteger("core.port", 8090));
        driver = newBrowser();
    }

    @After
    public void stopBrowser()
    {
        driver.quit();
        core.stop();
    }

    protected WebDriver newBrowser()
    {
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
            "--disable-component-update", "--no-first-run", "--window-size=1400,1000");
        ChromeDriverService service = new ChromeDriverService.Builder()
            .usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).build();
        return new ChromeDriver(service, options);
    }

    /** Opens the login page and signs in; lands on the main page. */
    protected void signIn(String account, String password)
    {
        open("/login.zul");
        type("username", account);
        type("password", password);
        byId("loginButton").click();
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> !d.getCurrentUrl().contains("login.zul"));
        waitZk();
    }

    protected void open(String path)
    {
        driver.get(URL + path);
        waitZk();
    }

    /** The DOM node of the ZK component with this id (the first one on the page). */
    protected WebElement byId(String zkId)
    {
        return new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> (WebElement)((JavascriptExecutor)d)
            .executeScript("var w = window.zk && zk.Widget.$('$" + zkId + "'); return w ? w.$n() : null;"));
    }

    protected void type(String zkId, String text)
    {
        WebElement box = byId(zkId);
        if (!"input".equals(box.getTagName()) && !"textarea".equals(box.getTagName()))
        {
            box = box.findElement(By.tagName("input"));
        }
        box.clear();
        box.sendKeys(text);
        ((JavascriptExecutor)driver).executeScript("arguments[0].blur();", box);
        waitZk();
    }

    /** Types into the search box as a user does, the rest once the first letter's suggestions show, then the key. */
    protected WebElement search(String zkId, String text, Keys key)
    {
        WebElement box = byId(zkId).findElement(By.tagName("input"));
        box.sendKeys(text.substring(0, 1));
        until(d -> d.findElement(By.id(byId(zkId).getAttribute("id") + "-pp")).isDisplayed());
        waitZk();
        box.sendKeys(text.substring(1), key);
        waitZk();
        return box;
    }

    /** Clicks the first visible element showing exactly this text. */
    protected void click(String text)
    {
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> d.findElements(By.xpath(
            "//*[normalize-space(text())='" + text + "']")).stream().filter(WebElement::isDisplayed).findFirst().orElse(null)).click();
        waitZk();
    }

    /** Waits until the condition gives a value other than null or false. */
    protected <T> T until(Function<WebDriver, T> condition)
    {
        return new WebDriverWait(driver, Duration.ofSeconds(20)).ignoring(StaleElementReferenceException.class).until(condition);
    }

    protected void waitForGone(String text)
    {
        until(d -> !pageText().contains(text));
    }

    /** Waits for the text of the page to contain this. */
    protected void waitForText(String text)
    {
        until(d -> pageText().contains(text));
    }

    protected String pageText()
    {
        return driver.findElement(By.tagName("body")).getText();
    }

    /** Waits until ZK has no request in flight (a click's request starts a moment after the click). */
    protected void waitZk()
    {
        try
        {
            Thread.sleep(400);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> (Boolean)((JavascriptExecutor)d).executeScript(
            "return document.readyState == 'complete' && (!window.zAu || !zAu.processing());"));
    }
}
