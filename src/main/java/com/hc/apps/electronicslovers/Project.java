/*
 * Holds one project card's data: five strings and a featured flag, set once by a constructor and
 * only read after that, through getters.
 */
package com.hc.apps.electronicslovers;

/* A project of the Firestore projects collection, as its cards show it. */
public class Project {
    private String title, image_url, category, creator, project_link;
    private boolean featured;

    /**
     * The five-argument form builds a project that is not featured.
     */
    public Project(String title, String image_url, String category, String creator, String project_link) {
        this(title, image_url, category, creator, project_link, false);
    }

    public Project(String title, String image_url, String category, String creator, String project_link, boolean featured) {
        this.title = title;
        this.image_url = image_url;
        this.category = category;
        this.creator = creator;
        this.project_link = project_link;
        this.featured = featured;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCategory() {
        return category;
    }

    public String getCreator() {
        return creator;
    }

    public String getProject_link() {
        return project_link;
    }

    public boolean isFeatured() {
        return featured;
    }
}
