package com.hc.apps.electronicslovers;

/* An article of the site: its title, thumbnail url and page url. */
public class Article {
    /**
     * Set only by the constructor and never changed after, since the class has no setters.
     */
    private String title, thumbnail_url, page_url;

    public Article(String title, String thumbnail_url, String page_url) {
        this.title = title;
        this.thumbnail_url = thumbnail_url;
        this.page_url = page_url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getPage_url() {
        return page_url;
    }
}
