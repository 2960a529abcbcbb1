package com.garlavel.lifecycle;

/**
 * Result of saving a picture to the album.
 */
public interface IAlbumListener {
    void onSucceed();

    void onFailed();
}
