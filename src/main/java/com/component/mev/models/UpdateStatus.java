/*
 * Mutable holder for a firmware image's checksum, version, validity value and position index, all
 * ints stored and returned unchanged.
 */
package com.component.mev.models;

public class UpdateStatus {

    private int imageChecksum;
    private int imageVersion;
    /**
     * An int, not a boolean; the setter accepts any value and nothing here defines which values
     * mean valid.
     */
    private int isImageValid;
    private int positionIndex;


    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public int getIsImageValid() {
        return isImageValid;
    }

    public void setIsImageValid(int isImageValid) {
        this.isImageValid = isImageValid;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    public int getImageChecksum() {
        return imageChecksum;
    }

    public void setImageChecksum(int imageChecksum) {
        this.imageChecksum = imageChecksum;
    }
}
