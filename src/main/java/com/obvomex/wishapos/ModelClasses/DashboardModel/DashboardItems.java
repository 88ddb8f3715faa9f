package com.obvomex.wishapos.ModelClasses.DashboardModel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.obvomex.wishapos.ModelClasses.products.Product;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of the dashboard: its name (such as "new_pages"), the label shown as its title, its
 * position in the dashboard as a number in text, its style and the products it lists.
 */
@Entity
public class DashboardItems implements Serializable {
    /**
     * Room assigns this key on insert when it is 0, as it is on a new item.
     */
    @PrimaryKey(autoGenerate = true)
    private int DATABASE_ID;
    private String name;
    private String label;
    /**
     * Parse the position before sorting: compared as text, "10" comes before "2".
     */
    private String position;
    private Style style;
    private ArrayList<Product> value;

    public int getDATABASE_ID() {
        return DATABASE_ID;
    }

    public void setDATABASE_ID(int DATABASE_ID) {
        this.DATABASE_ID = DATABASE_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public ArrayList<Product> getValue() {
        return value;
    }

    public void setValue(ArrayList<Product> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Neither the product list nor DATABASE_ID is printed.
        return "ClassPojo [name = " + name + ", label = " + label + ", position = " + position + ", style = " + style + "]";
    }
}
