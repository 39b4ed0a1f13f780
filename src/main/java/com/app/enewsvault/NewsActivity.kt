/*
 * Downloads an RSS feed with Volley, parses it with a SAX handler into a list of NewsInfo, and
 * shows the list in a RecyclerView whose rows open NewsDetailActivity with the item's link.
 * onCreate shows a progress dialog and queues one GET request. It also sets up the ad banner and
 * the privacy link. The success listener dismisses the dialog, parses the body, builds the list
 * and stops the queue, while the error listener only dismisses the dialog and stops the queue.
 * requestQueue and pDialog are shared by onCreate, both listeners and onDestroy, which dismisses
 * the dialog and cancels anything still queued.
 */
package com.app.enewsvault

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.io.StringReader
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

class NewsActivity : AppCompatActivity() {
    // Kept so that onDestroy can close the dialog and cancel the request still running.
    private lateinit var requestQueue: RequestQueue
    private lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        val preferences = getSharedPreferences("com.app.newsvault.prefs", MODE_PRIVATE)
        // Reads the country saved under "COUNTRY", with "NULL" as the fallback text; the value
        // only goes to the log below and never enters the fixed feed URL.
        val countryName = preferences.getString("COUNTRY","NULL")
        Log.d("<<<>>>", "countryName : $countryName")
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        // The banner is looked up as nullable, so a layout without my_adview just skips the ad
        // load.
        val adView: AdView? = findViewById<AdView>(R.id.my_adview)
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
        val url: String = "https://news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT"
        Log.d("<<<>>>", "Request URL : $url")
        // There is one queue per activity instance; it is stopped after the single response or
        // error, and again in onDestroy.
        requestQueue = Volley.newRequestQueue(this)
        // The dialog is shown before the request is queued and dismissed in both the success and
        // error listeners, or in onDestroy.
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please Wait For Fetching News....")
        pDialog.show()
        // Volley delivers both listeners on the main thread, so the success listener can touch
        // views directly.
        val stringRequest = StringRequest(Request.Method.GET, url,Response.Listener<String> { response ->
            // collects the <item> entries of the RSS feed
            class SaxParserHandler() : DefaultHandler() {

                // Holds the text after the latest opening tag; characters may arrive in several
                // chunks, so they are appended rather than assigned.
                var strBuf = StringBuffer()

                var currentNewsInfo: NewsInfo?
                var newsList = ArrayList<NewsInfo>()

                init {
                    // A blank entry exists before the first <item>, so channel-level elements such
                    // as the feed's own title are written into it and then dropped when the first
                    // item replaces it.
                    currentNewsInfo = NewsInfo("","","", "", "", "")
                }
                // Flags mark which tracked element is open; endElement checks them in this order
                // and clears only the first one it finds set.
                var title: Boolean = false
                var link: Boolean = false
                var guid: Boolean = false
                var pubDate: Boolean = false
                var description: Boolean = false
                var source: Boolean = false

                val items: List<NewsInfo>
                    get() = newsList

                override fun startElement(
                    uri: String?,
                    localName: String?,
                    qName: String?,
                    attributes: Attributes?
                ) {
                    when {
                        "item".equals(qName,true) -> {
                            currentNewsInfo = NewsInfo("", "", "", "","","")
                        }
                        "title".equals(qName,true) -> {
                            title = true
                        }
                        "link".equals(qName,true) -> {
                            link = true
                        }
                        "guid".equals(qName,true) -> {
                            guid = true
                        }
                        "pubDate".equals(qName,true) -> {
                            pubDate = true
                        }
                        "description".equals(qName,true) -> {
                            description = true
                        }
                        "source".equals(qName,true) -> {
                            source = true
                        }
                    }
                    // Cleared on every start tag, tracked or not, so the buffer never carries text
                    // from before the most recent opening tag.
                    strBuf = StringBuffer()
                }

                // The field is chosen by the flags, not by qName, so the next closing tag after a
                // tracked start tag ends that field; empty text leaves the field's blank string
                // from the constructor.
                override fun endElement(uri: String?, localName: String?, qName: String?) {
                    if (title) {
                        if (this.strBuf.length > 0) {
                            this.currentNewsInfo.apply {
                                this!!.title = this@SaxParserHandler.strBuf.toString()
                            }
                        }
                        title = false
                    } else if (link) {
                        if (this.strBuf.length > 0) {
                            this.currentNewsInfo.let {
                                it!!.link = this.strBuf.toString()
                            }
                        }
                        link = false
                    } else if (guid) {
                        if (this.strBuf.length > 0) {
                            this.currentNewsInfo.let {
                                it!!.guid = this.strBuf.toString()
                            }
                        }

                        guid = false
                    } else if (pubDate) {
                        if (this.strBuf.length > 0) {
                            this.currentNewsInfo.let {
                                it!!.pubDate = this.strBuf.toString()
                            }
                        }
                        pubDate = false
                    } else if (description) {
                        if (this.strBuf.length > 0) {
                            this.currentNewsInfo.let {
                                it!!.description = this.strBuf.toString()
                            }
                        }
                        description = false
                    } else if (source) {
                        if (this.strBuf.length > 0) {
                            this.currentNewsInfo.let {
                                it!!.source = this.strBuf.toString()
                            }
                        }
                        source = false
                    }
                    // The closing </item> hands the finished entry to newsList and clears the
                    // reference, so the next <item> starts from a new object.
                    if ("item".equals(qName,true)) {
                        this.newsList.add(this.currentNewsInfo!!)
                        this.currentNewsInfo = null
                    }
                }

                override fun characters(ch: CharArray?, start: Int, length: Int) {
                    this.strBuf.append(ch, start, length)
                }
            }

            //on success
            Log.d("<<<>>>", "News Response : $response")
            // Dismissed before parsing, so the dialog is gone whether parsing succeeds or not.
            pDialog.dismiss()
            try {
                val saxFactory: SAXParserFactory = SAXParserFactory.newInstance()
                val saxParser: SAXParser = saxFactory.newSAXParser()
                val xmlReader = saxParser.xmlReader
                // no external entities from the downloaded feed
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                val saxParserHandler = SaxParserHandler()
                xmlReader.contentHandler = saxParserHandler
                // Leading whitespace is trimmed because an XML declaration must come first in the
                // document, or the parser rejects it.
                val inputSource: InputSource = InputSource(StringReader(response.toString().trim()))
                xmlReader.parse(inputSource)

                // This is the handler's own list in feed order; it is empty if the feed has no
                // <item>.
                val newsInfos: List<NewsInfo> = saxParserHandler.items

                val recyclerNews: RecyclerView = findViewById(R.id.rv_news_list)
                recyclerNews.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                val divider: DividerItemDecoration = DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL
                )
                val drawable = ContextCompat.getDrawable(
                    this,
                    R.drawable.divider
                )
                // Thrown so that a missing divider drawable goes to the catch below, which shows
                // the retry toast and leaves the list without an adapter.
                if (drawable == null) throw  NullPointerException() //If no value is assigned.
                divider.setDrawable(drawable)
                recyclerNews.addItemDecoration(divider)
                // A row click passes only the item's link; NewsDetailActivity reads it back under
                // the same "link" key.
                recyclerNews.setAdapter(NewsAdapter(newsInfos, object : NewsAdapter.OnItemClickListener {
                    override fun onItemClick(item: NewsInfo) {
                        val i: Intent = Intent(this@NewsActivity, NewsDetailActivity::class.java)
                        //pass link of wesite
                        i.putExtra("link", item.link)
                        startActivity(i)
                    }
                }))
            } catch (e: Exception) {
                // Any parse or setup error is printed, and the screen shows no items.
                e.printStackTrace()
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_LONG).show()
            }
            // Only this one request is added to the queue, so the queue is stopped once the
            // response has been handled.
            requestQueue.stop()
        }, Response.ErrorListener { error ->
            //error occurred
            pDialog.dismiss()
            // On a network or HTTP error the dialog closes with no message and the list stays
            // empty.
            requestQueue.stop()
        })
        // Queued only after both listeners and the dialog are ready.
        requestQueue.add(stringRequest)

        val tvprivacypolicy: TextView = findViewById<TextView>(R.id.tvprivacypolicy)
        // The privacy link opens PrivacyActivity.
        tvprivacypolicy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i: Intent = Intent(v?.context, PrivacyActivity::class.java)
                startActivity(i)
            }
        })
    }

    /**
     * Closes the dialog if it is still showing and cancels every queued request (the filter
     * accepts all), so a cancelled request delivers to neither listener after the activity is
     * gone.
     */
    override fun onDestroy() {
        pDialog.dismiss()
        requestQueue.cancelAll(RequestQueue.RequestFilter { true })
        requestQueue.stop()
        super.onDestroy()
    }
}
