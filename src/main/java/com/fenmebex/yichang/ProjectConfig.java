package com.fenmebex.yichang;

/**
 * Subclasses supply the server host; TRACK_FILE names the track file.
 */
public abstract class ProjectConfig {

    /* This class defines custom constants to work with the project elements. */

    public static final String TRACK_FILE = "track";

    public abstract String getServerHost();

}
