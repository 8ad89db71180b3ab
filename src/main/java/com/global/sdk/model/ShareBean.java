/*
 * Ten read-only strings with no setters, so only parsing fills them. Because the bean is
 * Serializable and holds only Strings, it can be put in a Bundle as one extra and rebuilt intact.
 */
package com.global.sdk.model;

import java.io.Serializable;

/**
 * game.share response; passed to ShareActivity in a Bundle.
 */
public class ShareBean implements Serializable {

    /**
     * A fixed id keeps a bean written by one build readable by another build whose fields changed
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String link_type;
    private String link;
    private String title;
    private String message;
    private String photo_url;
    private String domain_uri;
    private String dynamic_link;
    private String package_name;
    private String ios_appstoreid;
    private String appstore_uri;

    public String getLink_type() {
        return link_type;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getDomain_uri() {
        return domain_uri;
    }

    public String getDynamic_link() {
        return dynamic_link;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getIos_appstoreid() {
        return ios_appstoreid;
    }

    public String getAppstore_uri() {
        return appstore_uri;
    }
}
