package com.fxpro.bitmap;

/**
 * Stand-in for fxpro's BitmapLoader (not served); the editor only creates one.
 */
public class BitmapLoader {
}
