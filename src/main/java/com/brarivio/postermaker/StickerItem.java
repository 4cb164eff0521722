package com.brarivio.postermaker;

/**
 * One entry of EditActivity's picker grids: the asset shown in the grid and the asset applied
 * when it is tapped.
 */
public class StickerItem {
    String smallPath;
    String normalPath;

    public StickerItem(String smallPath, String normalPath) {
        this.smallPath = smallPath;
        this.normalPath = normalPath;
    }
}
