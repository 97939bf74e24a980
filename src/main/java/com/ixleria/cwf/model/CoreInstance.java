/*
 * Describes one instance by id, name, version and product list, read from JSON through the fields
 * and Serializable, so it can form part of a graph written by Java serialization. The product list
 * starts as an empty ArrayList, so an instance built without products returns an empty list rather
 * than null, unless setProducts or the JSON assigns null.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A monitored instance registered in the core, with the products that use it.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoreInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String version;
    private List<Product> products = new ArrayList<Product>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
