package com.ixleria.common.rest;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The state of one of the core's services, with the fault that stops it, if any.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceStatus {

    /**
     * A service state and the label key that describes it.
     */
    public enum State {
        UP("Labels.service-state-up"),
        DOWN("Labels.service-state-down");

        private final String i18Nkey;

        State(String i18Nkey) {
            this.i18Nkey = i18Nkey;
        }

        public String getI18Nkey() {
            return i18Nkey;
        }
    }

    /**
     * The fault a service reported.
     */
    @JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
            isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RestFault {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    private State state;
    private RestFault restFault;

    public State getState() {
        return state;
    }

    public RestFault getRestFault() {
        return restFault;
    }
}
