/*
 * Three no-argument callbacks, one each for dismiss, camera and album.
 */
package com.quavarix.dyrsty.callback;

public interface OnSelectPicTypeLisntener {

    void onDimiss();

    void onCamera();

    void onAlbum();
  }
