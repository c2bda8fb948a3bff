/*
 * Orders entries by name with String.compareTo, which is case-sensitive: "Zoo" sorts before
 * "apple". Any other object type throws ClassCastException.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean;

public class SortableEntry implements Comparable {
    public String name;
    public String packageName;
    public String description;
    public boolean selected;

    @Override
    public int compareTo(Object o) {
        return compareName((SortableEntry) o);
    }

    public int compareName(SortableEntry other) {
        return name.compareTo(other.name);
    }
}
