package com.app.enewsvault

/**
 * One <item> of the RSS feed, as NewsActivity's SAX handler fills it.
 */
class NewsInfo(var title: String, var link: String, var guid: String, var pubDate: String,
               var description: String, var source: String)
