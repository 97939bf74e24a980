/*
 * Browser tests of the sign-in page against the running console and core services: a full sign-in
 * and logout, refused credentials, a name prefilled from the user parameter, and the page shown
 * while the core services are stopped.
 */
package com.ixleria.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.stubs.core.CoreServicesStub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class SignInIT extends BrowserTestBase
{
    @Test
    public void signsInAndOut()
    {
        signIn("IXLERIA\\admin", "admin");
        // A successful sign-in is expected to leave the date-time format cookie in the browser.
        assertNotNull(driver.manage().getCookieNamed("ixleria-web-console-datetime-format"));
        waitForText("Administrator");
        click("Alerts");
        waitForText("Backup of SQL-PROD01 is late");
        open("/index.zul");
        click("Logout");
        assertTrue(driver.getCurrentUrl().contains("login.zul"));
        // Reopening the main page after logout must land on the login page again, so the session
        // is really over.
        open("/index.zul");
        assertTrue(driver.getCurrentUrl().contains("login.zul"));
    }

    @Test
    public void wrongPasswordAndEmptyNameComeBackWithTheError()
    {
        open("/login.zul");
        type("username", "IXLERIA\\admin");
        type("password", "wrong");
        byId("loginButton").click();
        waitForText("Sign-in failed");
        open("/login.zul");
        type("username", "");
        type("password", "admin");
        byId("loginButton").click();
        waitForText("Sign-in failed");
    }

    @Test
    public void userParameterFillsTheName()
    {
        // The user parameter carries the name Base64-encoded from its UTF-8 bytes, and the login
        // page must show it decoded in the username box.
        open("/login.zul?user=" + Base64.getEncoder().encodeToString("IXLERIA\\guest".getBytes(StandardCharsets.UTF_8)));
        assertEquals("IXLERIA\\guest", byId("username").getAttribute("value"));
    }

    @Test
    public void stoppedCoreShowsTheRequirements() throws Exception
    {
        core.stop();
        open("/login.zul");
        waitForText("Core services URL: http://localhost");
        assertTrue(!byId("loginPanelDiv").isDisplayed());
        // Puts a fresh core services server, reloaded from its data file, back on the core.port
        // port (8090 when unset), so tests that run later find it running.
        core = CoreServicesStub.start(Integer.getInteger("core.port", 8090));
    }
}
