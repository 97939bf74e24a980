/*
 * Mixes a tag's data from the core (id, name, product and resources) with the flags and texts that
 * the tag pages set on each row. Jackson uses field visibility, so serializing a Tag writes every
 * field, row state included, and reading one accepts any of them.
 */
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixleria.cwf.model.Product;

import java.util.List;

/**
 * A tag of a product, with the instances and databases it is put on, and the state of its row in
 * the tag pages.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {
    /**
     * The id is a string here, whereas TagResource and RenameTag carry a tag id as an int, so
     * moving an id between them needs a conversion.
     */
    private String id;
    private String name;
    private Product product;
    /**
     * The setter keeps the list it is given, so later changes to that list show through this tag.
     */
    private List<Resources> resources;
    private boolean selected;
    private boolean conflict;
    private String label;
    private String newName;
    private String newTagName;
    /**
     * globaltag and mergeLinkVisible have setters but no getters in this class; their values leave
     * the object only through field serialization.
     */
    private boolean globaltag;
    private boolean mergeLinkVisible;
    private boolean textboxisvisible;
    private boolean linkDisbaled;
    /**
     * statusIconUrl likewise has only a setter.
     */
    private String statusIconUrl;
    private String conflictImageUrl;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public List<Resources> getResources() {
        return resources;
    }

    public void setResources(List<Resources> resources) {
        this.resources = resources;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewTagName() {
        return newTagName;
    }

    public void setNewTagName(String newTagName) {
        this.newTagName = newTagName;
    }

    public void setGlobaltag(boolean globaltag) {
        this.globaltag = globaltag;
    }

    public void setMergeLinkVisible(boolean mergeLinkVisible) {
        this.mergeLinkVisible = mergeLinkVisible;
    }

    public boolean isTextboxisvisible() {
        return textboxisvisible;
    }

    public void setTextboxisvisible(boolean textboxisvisible) {
        this.textboxisvisible = textboxisvisible;
    }

    public boolean isLinkDisbaled() {
        return linkDisbaled;
    }

    public void setLinkDisbaled(boolean linkDisbaled) {
        this.linkDisbaled = linkDisbaled;
    }

    public void setStatusIconUrl(String statusIconUrl) {
        this.statusIconUrl = statusIconUrl;
    }

    public String getConflictImageUrl() {
        return conflictImageUrl;
    }

    public void setConflictImageUrl(String conflictImageUrl) {
        this.conflictImageUrl = conflictImageUrl;
    }

    /**
     * Throws NullPointerException when name is null. toLowerCase without an argument uses the
     * JVM's default locale, so under a Turkish locale "INDEX" becomes "ındex" with a dotless i,
     * which differs from "index".
     */
    public String getNameInLowerCase() {
        return name.toLowerCase();
    }
}
