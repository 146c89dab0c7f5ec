package com.fenmebex.library.share;

import java.io.Serializable;

/**
 * What to share: a title, a link and an optional image path.
 */
public class ShareParams implements Serializable {

    public String title;
    public String imagePath;
    public String shareUrl;
}
