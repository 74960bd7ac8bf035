package com.autonavi.minimap.offline;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes a folder's files in two steps: scanWork lists them (the folder is named under "DelDir"
 * in a JSON text), delWork deletes what was listed, then the emptied folders.
 */
public class CDelDir {
    private final ArrayList<File> files = new ArrayList<File>();
    private final ArrayList<File> dirs = new ArrayList<File>();

    public void scanWork(String json) {
        files.clear();
        dirs.clear();
        try {
            scan(new File(new JSONObject(json).getString("DelDir")));
        } catch (JSONException e) {
            // No folder named: nothing to delete.
        }
    }

    private void scan(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child);
                dirs.add(child);
            } else {
                files.add(child);
            }
        }
    }

    public void delWork() {
        for (File file : files) {
            file.delete();
        }
        for (File dir : dirs) {
            dir.delete();
        }
        files.clear();
        dirs.clear();
    }
}
