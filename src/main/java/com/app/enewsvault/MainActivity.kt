/*
 * Lets the user pick a country once and passes it to Home_Activity as the "countryCode" extra.
 * onCreate first reads SharedPreferences. If a country is already saved, it goes straight to
 * Home_Activity. Otherwise it fetches country names with a Volley GET, appends them to countries
 * after the prompt row, and binds that list to an AutoCompleteTextView. A pick from either
 * selection callback saves the name under COUNTRY, finishes this activity and starts
 * Home_Activity, so later launches skip the list.
 */
package com.app.enewsvault

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.app.enewsvault.vollley.VolleyService

import org.json.JSONArray
import org.json.JSONException

class MainActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener {
    /**
     * Assigned in onCreate before the request that wires up the click handler; both handlers
     * dereference it with !!.
     */
    var prefs: SharedPreferences? = null
    val PREFS_FILENAME: String = "com.app.newsvault.prefs"
    val COUNTRY: String = "COUNTRY"
    /**
     * Holds the prompt at index 0, followed by the names in response order; the adapter is built
     * on this same list.
     */
    val countries = ArrayList<String>()

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        Log.d("<<<>>>", "onItemClick > " + countries[position])
        Log.d("<<<>>>", "onItemClick > " + countries.getOrNull(position+1))
        Log.d("<<<>>>", "onItemClick > " + countries.getOrNull(position-1))

         // position is the row in the filtered drop-down: the tapped country's index in countries.
         val index = countries.indexOf(parent?.getItemAtPosition(position))
         // A null parent gives indexOf(null) = -1, and the prompt gives 0; both are skipped. For
         // example, if filtering leaves "Chile" at position 0 and Chile is at index 45 in
         // countries, index is 45 and that name is saved.
         if (!(index<=0)){
             val editor: SharedPreferences.Editor = prefs!!.edit()
             editor.putString(COUNTRY, countries[index])
             editor.apply()
             // After finish(), this activity leaves the back stack, so Back from Home_Activity
             // does not return here.
             finish()
             var intent: Intent = Intent(this@MainActivity, Home_Activity::class.java)
             intent.putExtra("countryCode", countries[index])
             startActivity(intent)
        }

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Here position is used directly as the index into countries, with no filtered-list
        // lookup.
        if (position > 0) {
            val editor: SharedPreferences.Editor =
                    prefs!!.edit()
            editor.putString(COUNTRY, countries[position])
            editor.apply()
            finish()
            var intent: Intent = Intent(this@MainActivity, Home_Activity::class.java)
            intent.putExtra("countryCode", countries[position])
            startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Index 0 is the prompt row. Both selection handlers skip index 0, so the prompt is
        // never saved.
        countries.add("Choose Country")
        prefs = getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE) //0-private mode
        // A "NO" default means nothing has been saved yet; any stored name sends the user straight
        // on.
        val prefsValue: String? = prefs!!.getString(COUNTRY, "NO")

        if (prefsValue != "NO") {
            // finish() does not leave onCreate, so the return skips the dialog and request below.
            finish()
            var intent: Intent = Intent(this@MainActivity, Home_Activity::class.java)
            intent.putExtra("countryCode", prefsValue)
            startActivity(intent)
            return
        }


        //        Progress Dialog
        var progressDialog = ProgressDialog(this@MainActivity)
        progressDialog.setMessage("Fetching Country Name....")
        progressDialog.show()

        val url = "https://restcountries.eu/rest/v2/all"
        val request = JsonArrayRequest(Request.Method.GET, url, null, object : Response.Listener<JSONArray> {
            override fun onResponse(response: JSONArray) {

                // A JSONException ends the loop but keeps the names already added, and the list is
                // still bound below.
                try {
                    val countryLength = response.length()

                    for (j in 0 until countryLength) {
                        var countryJSONObj = response.getJSONObject(j)

                        val countryName: String = countryJSONObj.getString("name")

                        countries.add(countryName)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace();
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss()
                }

                // The adapter and click listener are set only after a successful response.
                val spinner = findViewById<AutoCompleteTextView>(R.id.spinner)
                spinner.onItemClickListener=this@MainActivity

                var adapterSpinner: ArrayAdapter<String> = ArrayAdapter<String>(this@MainActivity, R.layout.spinnerlayout, countries)
                adapterSpinner.setDropDownViewResource(R.layout.spinnerlayout)
                spinner.setAdapter(adapterSpinner)

            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // The error path does not retry, so countries keeps just the prompt and the field
                // gets no adapter.
                progressDialog.dismiss()
                Toast.makeText(this@MainActivity, "Please Try Again", Toast.LENGTH_LONG).show()
            }
        })

        VolleyService.getRequestQueue().add(request)
        VolleyService.getRequestQueue().start()

    }
}
