package com.hc.apps.electronicslovers;

/* A category card: its title, image url and the colour of its title. */
public class MainCard {
    /**
     * These never change after construction. color is null when the two-argument constructor is
     * used.
     */
    private String title, img_url, color;

    public MainCard(String title, String img_url) {
        this(title, img_url, null);
    }

    public MainCard(String title, String img_url, String color) {
        this.title = title;
        this.img_url = img_url;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getColor() {
        return color;
    }
}
