package me.renviria.camera.models;

/**
 * An online frame pack: its frames are numbered 1 to size under frameCode on the server.
 */
public class FrameOnlineModel {
    public String frameCode;
    public int size;
}
