/*
 * Pairs a name fixed at construction with a checked state that can change later through
 * setChecked. Unlike the other models, it is not Serializable.
 */
package com.lorredor.keephealth.model;

public class SelectableItem {
    private String name;
    private boolean checked;

    public SelectableItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

}
