// Stand-in for the TakePhoto library's CropOptions (not served): asks for a crop; the crop app's own frame is used.
package com.jph.takephoto.model;

public class CropOptions {
    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }
}
