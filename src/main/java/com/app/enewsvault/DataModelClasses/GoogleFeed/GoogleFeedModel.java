/*
 * Mirrors the nesting of the converted feed, so a reader calls getRss, then getChannel, then
 * getItem to reach the list, as GoogleFeedFragment does. A missing key at any level leaves that
 * level null, and only the title and link of each item are kept.
 */
package com.app.enewsvault.DataModelClasses.GoogleFeed;

import java.util.List;

/**
 * The Google News RSS feed as XmlToJson gives it: {"rss": {"channel": {"item": [...]}}}.
 */
public class GoogleFeedModel {

    private Rss rss;

    public Rss getRss() {
        return rss;
    }

    public static class Rss {

        private Channel channel;

        public Channel getChannel() {
            return channel;
        }
    }

    public static class Channel {

        private List<Item> item;

        public List<Item> getItem() {
            return item;
        }
    }

    public static class Item {

        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
