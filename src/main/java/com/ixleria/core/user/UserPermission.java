/*
 * Outgoing body granting one account one role on one product. It has setters only, so Java code
 * builds it and Jackson writes the fields account, role and product, including null for any left
 * unset.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user account with one role on one product.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPermission {
    private String account;
    private String role;
    private String product;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
