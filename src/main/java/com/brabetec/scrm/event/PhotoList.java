/*
 * Event object carrying a list of TImage photos, set once in the constructor and exposed through a
 * getter.
 */
package com.brabetec.scrm.event;

import com.jph.takephoto.model.TImage;

import java.util.List;

public class PhotoList {

    public PhotoList(List<TImage> photos) {
        this.photos = photos;
    }

    private List<TImage> photos;

    public List<TImage> getPhotos() {
        return photos;
    }

}
