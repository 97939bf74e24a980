/*
 * Links one user, by userid, to one role on one product instance, holding both the ids and the
 * display names. It is Serializable, as User is, whose permissions list holds these objects.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One role a user holds on one product instance. The role is the role name, e.g.
 * "DashboardAdministrator"; {@link #setName(String)} sets it too.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Permission implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userid;
    private int productid;
    private String product;
    private String instanceName;
    private int roleid;
    /**
     * RoleType.getRoleType classifies this name by its ending; for example, "ProductUser" gives
     * User.
     */
    private String role;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Writes the same field as setRole. Setter detection is off, so Jackson never calls this: a
     * JSON "name" key is dropped as unknown, and only a "role" key fills the field.
     */
    public void setName(String roleName) {
        this.role = roleName;
    }
}
