/*
 * Runs a ZK login window. After the page is composed, it checks the browser and asks the core
 * services whether they can run, then shows either the collected requirement errors or the login
 * panel. When the panel is shown, it registers a client-info listener that saves the browser's
 * time zone offset and a locale date-time pattern in the session and in cookies. It also pre-fills
 * the user name from a cookie or request parameter, and points a link at the HTTPS port when the
 * page is served over plain HTTP. On submit, the typed credentials pass through
 * EncryptionHelper.quickEncrypt into the j_username and j_password boxes, and form "f" is posted.
 */
package com.ixleria.server.web;

import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.ServiceStatus;
import com.ixleria.common.rest.ServiceStatusResponse;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.core.facade.CoreServiceFacade;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.server.web.session.SessionUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.ClientInfoEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Description: Allows user to login into Dashboard
 */
public class LoginPage extends Window implements AfterCompose {

    protected static final Logger log = Logger.getLogger(LoginPage.class);

    static final long serialVersionUID = 1L;

    @Wire
    protected Vlayout browserCheckDiv;
    @Wire
    protected Label   browserCheckTitle;
    @Wire
    protected Label   browserCheckLabel1;
    @Wire
    protected Label   browserCheckLabel2;
    @Wire
    protected Label   browserCheckLabel3;
    @Wire
    protected Label   browserCheckLabel4;
    @Wire
    protected Vlayout applicationRequirementsDiv;
    @Wire
    protected Label   errorLabel;
    @Wire
    protected Div     errorMessagesDiv;
    @Wire
    protected Div     loginPanelDiv;
    @Wire
    protected Textbox username;
    @Wire
    protected Textbox password;
    @Wire
    protected Textbox j_username;
    @Wire
    protected Textbox j_password;
    @Wire
    protected A secureLink;
    @Wire
    protected Div insecureMessageBox;

    protected AnnotateDataBinder binder;
    /**
     * Lines shown under the error title. canCoreRun and canServiceRun add to it, and canRun turns
     * each entry into a label, so the checks must run before canRun renders it.
     */
    List<String>                 errorMessages = new ArrayList<String>();

    public LoginPage() {
    }

    @SuppressWarnings("serial")
    public void afterCompose() {
        // These calls tie the fields and the @Listen method to the composed page, so they must run
        // before checkBrowser and canRun touch those fields.
        Components.wireVariables(this, this);
        Components.addForwards(this, this);
        Selectors.wireEventListeners(this, this);

        // The browser check only shows a warning. Only canRun decides whether the login panel
        // appears.
        checkBrowser();
        if (canRun()) {
            // clean the previous session data
            DashboardWebUtil.dbaVisible = null;

            applicationRequirementsDiv.setVisible(false);
            loginPanelDiv.setVisible(true);
            binder = new AnnotateDataBinder(this);
            EventListener<ClientInfoEvent> listener = new EventListener<ClientInfoEvent>() {

                @Override
                public void onEvent(ClientInfoEvent evt) {
                    log.info("LoginPage: Inside ClientInfoEvent handler");
                    // The raw offset is in milliseconds and ignores daylight saving; for example,
                    // a UTC+5:30 zone gives 19800000.
                    int tzOffset = evt.getTimeZone().getRawOffset();
                    HttpServletResponse resp = (HttpServletResponse) Executions.getCurrent().getNativeResponse();

                    // The offset goes into a cookie as a decimal string, and the same value is
                    // kept as an Integer session attribute for server-side readers.
                    Cookie timezoneOffsetCookie = new Cookie("ixleria-web-console-tz-offset",
                        Integer.valueOf(tzOffset).toString()
                    );
                    resp.addCookie(timezoneOffsetCookie);
                    Sessions.getCurrent().setAttribute("ixleria-web-console-tz-offset", tzOffset);
                    log.info("Setting IXLERIA_WEB_CONSOLE_TZ_OFFSET for current session =  " + tzOffset);

                    String dateTimeFormat = getClientDateTimeFormat();
                    Sessions.getCurrent().setAttribute("ixleria-web-console-datetime-format", dateTimeFormat);
                    // URL-encoded, because the pattern's spaces and commas may not stand in a cookie value.
                    Cookie dateTimeFormatCookie = new Cookie("ixleria-web-console-datetime-format",
                        URLEncoder.encode(dateTimeFormat, StandardCharsets.UTF_8));
                    resp.addCookie(dateTimeFormatCookie);
                    log.info("Setting IXLERIA_WEB_CONSOLE_DATETIME_FORMAT for current session =  " + dateTimeFormat);
                }

                private String getClientDateTimeFormat() {

                    String dateTimePattern = "MMM dd, yyyy hh:mm a";
                    try {
                        Locale locale = SessionUtil.getBrowserLocale();
                        // The cast relies on the factory returning a SimpleDateFormat. Any failure
                        // here, including in reading the browser locale, is caught, and the fixed
                        // pattern above is kept.
                        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                                                                    DateFormat.MEDIUM,
                                                                                                    locale
                        );

                        dateTimePattern = format.toPattern();
                    } catch (Exception e) {
                        log.error("Unable to get the locale information. We will be using the default DateTimeFormat",
                                  e
                        );
                    }
                    log.info("DateTimeFormat of the client machine is " + dateTimePattern);
                    return dateTimePattern;
                }

            };
            // The cookies and session values are set only when the client reports its info through
            // this event, not while the page is being composed.
            addEventListener(Events.ON_CLIENT_INFO, listener);

            Cookie cookie = WebUtil.getCookieByName(
                (HttpServletRequest) Executions.getCurrent().getNativeRequest(),
                "ixleria-cwf-session"
            );

            String userName = null;
            if (cookie != null) {
                // The cookie holds pairs split by ':', with key and value split by '--'. For
                // example, "a--1:ixleria-cwf-username--dXNlcg==:b--null" maps a to "1", the user
                // key to "dXNlcg==", and b to null.
                String[] keyValuePairArray = cookie.getValue().split(":");
                Map<String, String> keyValuePairs = new HashMap<String, String>();
                for (String keyValuePair : keyValuePairArray) {
                    String[] split = keyValuePair.split("--");
                    String value = null;
                    // A pair with no '--', or with more than one, is stored with a null value.
                    if (split.length == 2) {
                        value = split[1];
                        // The literal text "null", in any letter case, is treated as no value.
                        if (value.toLowerCase().equals("null")) {
                            value = null;
                        }
                    }
                    keyValuePairs.put(split[0], value);
                }
                if (keyValuePairs.containsKey("ixleria-cwf-username")) {
                    userName = keyValuePairs.get("ixleria-cwf-username");
                }
            }
            // The "user" request parameter is used when there is no cookie, the key is missing, or
            // its value is null.
            if (userName == null) {
                userName = Executions.getCurrent().getParameter("user");
            }
            if (userName != null) {
                // The stored name is Base64 of UTF-8 bytes and is decoded before display. With the
                // name filled in, focus moves to the password box.
                String convertedUser = new String(
                    DatatypeConverter.parseBase64Binary(userName),
                    StandardCharsets.UTF_8
                );
                username.setValue(convertedUser);
                password.setFocus(true);
            } else {
                username.setFocus(true);
            }

            // Only plain HTTP offers the secure link; under any other scheme the
            // insecure-connection message is hidden.
            if (Executions.getCurrent().getScheme().equalsIgnoreCase("http")) {
                Integer port = WebConstants.DEFAULT_HTTPS_PORT;
                try {
                    port = CoreConfiguration.getSslPort();
                } catch (IOException ex) {
                    log.error(
                        "Unable to get the ssl-port from web.properties file. Will be using the default value:" +
                            WebConstants.DEFAULT_HTTPS_PORT,
                        ex
                    );
                }
                String url = "https://" + Executions.getCurrent().getServerName() + ":" + port.toString();
                secureLink.setHref(url);
            } else {
                insecureMessageBox.setVisible(false);
            }

            // The bean is exposed to the page's binding annotations, and loadAll then pushes bound
            // values into the components.
            binder.bindBean("vendorWebsiteString", "http://www.vendor.example");
            binder.loadAll();
        }
    }

    /**
     * This method check and notify to user if browser is compatible with application
     */
    private void checkBrowser() {
        // The warning starts hidden, and only the two show methods reveal it.
        browserCheckDiv.setVisible(false);
        String agent = Executions.getCurrent().getHeader("user-agent");
        String browser = Executions.getCurrent().getBrowser();
        // A missing user-agent header or an unknown browser counts as unsupported.
        if (agent != null && browser != null) {
            if (browser.equalsIgnoreCase("ie")) {
                // ZK reports the IE version as a number, so 8.0 shows the IE message and 9.0 or
                // higher passes.
                double version = Executions.getCurrent().getBrowser("ie");
                if(version < 9.0){
                    showIEVersionNotCompatible();
                }
            } else if (!isChromeOrSafari(browser, agent) && !isFirefox(browser, agent)) {
                showBrowserNotCompatible();
            }
        } else {
            showBrowserNotCompatible();
        }
    }

    /**
     * Returns true only when canCoreRun succeeds. Otherwise it sets the title, adds one styled
     * label per collected message, and swaps the requirements area in for the login panel.
     */
    private boolean canRun() {
        String errorTitleKey = null;

        if (!canCoreRun()) {
            errorTitleKey = "Labels.cwf-application-requirement-not-met";
        }

        if (errorTitleKey != null) {
            errorLabel.setValue(ELFunctions.getLabel(errorTitleKey));
            for (String errorMessage : errorMessages) {
                Label errorMessageLabel = new Label(errorMessage);
                errorMessageLabel.setSclass("H4 block");
                errorMessagesDiv.appendChild(errorMessageLabel);
            }
            applicationRequirementsDiv.setVisible(true);
            loginPanelDiv.setVisible(false);
        }

        return errorTitleKey == null;
    }

    /**
     * The base URL is refreshed before it is read, so the error text shows the current URL.
     * serviceUrl stays "N/A" if the refresh or the read throws.
     */
    private boolean canCoreRun() {
        String serviceUrl = "N/A";
        try {
            CoreServiceFacade.refreshServiceBaseUrl();
            serviceUrl = CoreServiceFacade.getServiceUrl();
            return canServiceRun(CoreServiceFacade.getServiceStatus(), "Messages.core-services");
        } catch (Exception x) {
            errorMessages.add(ELFunctions.getLabel("Labels.ixleria-core-services-service-not-available"));
            errorMessages.add(ELFunctions.getMessageWithParams("Labels.service-url", serviceUrl));
            errorMessages.add(RestException.getRootException(x).getMessage());
            log.error(ELFunctions.getMessage("Labels.ixleria-core-services-service-not-available"), x);
        }

        return false;
    }

    /**
     * A null response is thrown to the caller rather than reported here. A response that cannot
     * run adds one localized line per status state, plus the fault message where a fault exists.
     */
    private boolean canServiceRun(ServiceStatusResponse serviceStatusResponse,
                                  String errorMessagesHeaderKey) throws Exception {

        if (serviceStatusResponse == null) {
            throw new Exception("Labels.service-response-about-status-empty");
        }

        if (serviceStatusResponse.canRun()) {
            return true;
        }

        List<ServiceStatus> serviceStatuses = serviceStatusResponse.getServiceStatuses();
        if (serviceStatuses != null) {
            for (ServiceStatus serviceStatus : serviceStatuses) {
                errorMessages.add(ELFunctions.getLabel(serviceStatus.getState().getI18Nkey()));
                if (serviceStatus.getRestFault() != null) {
                    errorMessages.add(serviceStatus.getRestFault().getMessage());
                }
            }
        }
        return false;
    }

    private boolean isChromeOrSafari(String browser, String agent) {
        // matches() must cover the whole agent string, which is why each token is wrapped in (.*).
        boolean isSafari = agent.matches("(.*)(Safari/)(.*)");
        boolean isChrome = agent.matches("(.*)(Chrome/)(.*)");
        // Opera's agent string also carries Chrome/ and Safari/, so OPR/ is excluded explicitly.
        boolean isOpera = agent.matches("(.*)(OPR/)(.*)");
        return browser.equalsIgnoreCase("webkit") && (isSafari || isChrome) && !isOpera;
    }

    private boolean isFirefox(String browser, String agent) {
        // The result rests only on ZK's browser name.
        return browser.equalsIgnoreCase("gecko");
    }

    private void showIEVersionNotCompatible() {
        // The IE message fills all four part labels.
        browserCheckDiv.setVisible(true);
        browserCheckTitle.setValue(ELFunctions.getLabel("Labels.UI.browser.check.IE.title"));
        browserCheckLabel1.setValue(ELFunctions.getLabel("Labels.UI.browser.check.IE.part1"));
        browserCheckLabel2.setValue(ELFunctions.getLabel("Labels.UI.browser.check.IE.part2"));
        browserCheckLabel3.setValue(ELFunctions.getLabel("Labels.UI.browser.check.IE.part3"));
        browserCheckLabel4.setValue(ELFunctions.getLabel("Labels.UI.browser.check.IE.part4"));
    }

    private void showBrowserNotCompatible() {
        browserCheckDiv.setVisible(true);
        browserCheckTitle.setValue(ELFunctions.getLabel("Labels.UI.browser.check.unsupported.title"));
        browserCheckLabel1.setValue(ELFunctions.getLabel("Labels.UI.browser.check.unsupported"));
        // The generic message uses only the first label, so the other three are hidden.
        browserCheckLabel2.setVisible(false);
        browserCheckLabel3.setVisible(false);
        browserCheckLabel4.setVisible(false);
    }

    /**
     * Runs on a click of the login button or on Enter in an ixleria-cwf-textbox component.
     */
    @Listen("onClick = ixleria-cwf-button#loginButton;onOK = ixleria-cwf-textbox")
    public void submit(Event evt) throws Exception {
        try {
            String userName = username.getValue();
            String password = this.password.getValue();

            // An empty name or password leaves its j_ box unchanged.
            if (!StringUtils.isEmpty(userName)) {
                j_username.setValue(EncryptionHelper.quickEncrypt(userName));
            }
            if (!StringUtils.isEmpty(password)) {
                j_password.setValue(EncryptionHelper.quickEncrypt(password));
            }
            // The form is submitted on the client, so the j_ values must be set before this call.
            Clients.submitForm("f");
        } catch (Exception e) {
            // If encryption or submission fails, an error box shows the encryption-failed message
            // and the form is not posted.
            WebUtil.showErrorbox("Messages.encryption-failed", "", true);
            e.printStackTrace();
        }
    }
}
