package com.aviary.android.feather.sdk.internal.utils;

/**
 * Stand-in for the Aviary SDK's image details (the SDK is not served); the editor reads none.
 */
public class ImageInfo {
}
