// A small stand-in for RxGalleryFinal's imageloader.ImageLoaderType, written from the app's callers.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
