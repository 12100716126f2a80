package me.renviria.camera.models;

/**
 * A grid of photo cells. type is the number of cells per row; photo, when set, is the background
 * picture of a nice grid.
 */
public class GridItemModel {
    public int numPhoto;
    public int type;
    public String photo;
}
