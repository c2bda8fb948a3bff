package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.model;

/**
 * A file of the photo vault, as ImageFileHelper lists it.
 */
public class FileEntry {
    public String path;
    public String name;
    public long lastModified;
}
