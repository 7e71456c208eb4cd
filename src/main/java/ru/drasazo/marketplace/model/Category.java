/*
 * Realm-stored menu category holding its dishes, display order and hidden and parent flags, plus
 * an optional parent group id. Gson reads the organization id from an explicitly named key. The
 * remaining fields take their JSON names from whatever naming policy the reading Gson uses.
 */
package ru.drasazo.marketplace.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Category extends RealmObject {
    private long id;
    /**
     * This explicit key holds whatever naming policy the Gson reading the category uses.
     */
    @SerializedName("organization_id")
    private long organizationId;
    private String name;
    private String photoUrl;
    private long menuOrder;
    private RealmList<Dish> dishes;
    private boolean isHidden;
    /**
     * Boxed, so unlike the primitive id fields it can be null.
     */
    private Long parentId;      // Родительская группа
    private boolean isParent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(long menuOrder) {
        this.menuOrder = menuOrder;
    }

    public RealmList<Dish> getDishes() {
        return dishes;
    }

    public void setDishes(RealmList<Dish> dishes) {
        this.dishes = dishes;
    }

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Category() {
        super();
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * The setter is named setIsHidden while the getter is isHidden.
     */
    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public boolean isParent() {
        return isParent;
    }

    /**
     * Paired with isParent, while parentId points the other way, to this category's own parent.
     */
    public void setParent(boolean parent) {
        isParent = parent;
    }
}
