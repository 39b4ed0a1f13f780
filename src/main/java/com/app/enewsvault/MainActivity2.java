/*
 * Builds a tappable list of nine commands and, on a click, runs the matching action by list
 * position. Most actions report an event or revenue through PAgent and then show a toast that
 * echoes the call. One action flushes PAgent and another closes the activity. The order in which
 * initWidget adds rows must match the case numbers in onCommandClicked, because the two are linked
 * only by position.
 */
package com.app.enewsvault;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.adgyde.android.PAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity2 extends AppCompatActivity implements Constants {

    /**
     * Position is the row index from initWidget, so 0 to 8 follow the order the rows were added
     * there. If rows are reordered without changing the cases, the wrong action fires. A position
     * outside 0 to 8 matches no case and is only logged.
     */
    private AdapterView.OnItemClickListener onCommandClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "#" + position + " item clicked");
            switch (position) {
                case 0:
                    fireSimpleEvent();
                    break;

                case 1:
                    fireCountingEvent();
                    break;

                case 2:
                    fireComputingEvent();
                    break;

                case 3:
                    fireFunnelEvents();
                    break;

                case 4:
                    fireRevenue();
                    break;

                case 5:
                    flush();
                    break;

                case 6:
                    quit();
                    break;

                case 7:
                    fireUniqueEvents1();
                    break;
                case 8:
                    fireUniqueEvents2();
                    break;


            }
        }
    };


    private void fireSimpleEvent() {
        PAgent.onEvent("se1");
        Toast.makeText(this, "onEvent(\"se1\")", Toast.LENGTH_LONG).show();
    }

    /**
     * One map is reused for both calls. The second put replaces p1, so the first event carries
     * p1=item1 and the second carries p1=item2, each with a single entry.
     */
    private void fireCountingEvent() {

        HashMap<String, String> params = new HashMap<>();
        params.put("p1", "item1");
        PAgent.onEvent("ce1", params);
        params.put("p1", "item2");
        PAgent.onEvent("ce1", params);
        Toast.makeText(this, "onEvent(\"ce1\", [p1=item1], [p1=item2])", Toast.LENGTH_LONG).show();
    }

    /**
     * The map is never cleared between the two calls. The first event carries {p1=item1,
     * item1=10}. The second carries three entries: {p1=item2, item1=10, item2=50}.
     */
    private void fireComputingEvent() {

        HashMap<String, String> params = new HashMap<>();
        params.put("p1", "item1");
        params.put("item1", "10");
        PAgent.onEvent("ce2", params);
        params.put("p1", "item2");
        params.put("item2", "50");
        PAgent.onEvent("ce2", params);
        Toast.makeText(this, "onEvent(\"ce2\", [p1=item1, item1=10], [p1=item2, item2=50])", Toast.LENGTH_LONG).show();
    }

    /**
     * The three events are sent in a fixed order: se2, then se3, then se4.
     */
    private void fireFunnelEvents() {
        PAgent.onEvent("se2");
        PAgent.onEvent("se3");
        PAgent.onEvent("se4");
        Toast.makeText(this, "onEvent(\"se2\", \"se3\", \"se4\")", Toast.LENGTH_LONG).show();
    }

    /**
     * The amount is the fixed integer 20. The toast text is built by concatenation as
     * onRevenue([amount=20]).
     */
    private void fireRevenue() {
        PAgent.onRevenue(20);
        Toast.makeText(this, "onRevenue([" + "amount" + "=" + 20 + "])", Toast.LENGTH_LONG).show();
    }

    private void flush() {
        PAgent.flush();
        Toast.makeText(this, "cache flushed", Toast.LENGTH_LONG).show();
    }

    /**
     * Closes only this activity and makes no PAgent call.
     */
    private void quit() {
        finish();
    }

    /**
     * Passes true as the third argument to onEvent. The toast labels this call onEventUnique.
     */
    private void fireUniqueEvents1() {
        HashMap<String, String> params = new HashMap<>();
        params.put("up1", "item1");
        PAgent.onEvent("ue1", params, true);
        Toast.makeText(this, "onEventUnique(\"ue1\", [up1=item1])", Toast.LENGTH_LONG).show();
    }

    /**
     * Matches fireUniqueEvents1 except for the event id uee1 and the value item2.
     */
    private void fireUniqueEvents2() {
        HashMap<String, String> params = new HashMap<>();
        params.put("up1", "item2");
        PAgent.onEvent("uee1", params, true);
        Toast.makeText(this, "onEventUnique(\"uee1\", [up1=item2])", Toast.LENGTH_LONG).show();
    }


    /**
     * Each row is a map with the keys cmdName and cmdDesc. SimpleAdapter binds those keys to
     * R.id.cmdName and R.id.cmdDesc in cmd_listitem, in the order the two arrays list them.
     */
    private void initWidget() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // simple event
        HashMap<String, String> map = new HashMap<>();
        map.put("cmdName", "Simple Event");
        map.put("cmdDesc", "event id: se1");
        list.add(map);


        // counting event
        map = new HashMap<>();
        map.put("cmdName", "Counting Event");
        map.put("cmdDesc", "event id: ce1, params: [p1, v1]");
        list.add(map);


        // computing event
        map = new HashMap<>();
        map.put("cmdName", "Computing Event");
        map.put("cmdDesc", "event id: ce2, params: [p1, v1]");
        list.add(map);

        // funnel
        map = new HashMap<>();
        map.put("cmdName", "Funnel");
        map.put("cmdDesc", "events id: [se2, se3, se4]");
        list.add(map);

        // revenue
        map = new HashMap<>();
        map.put("cmdName", "Revenue");
        map.put("cmdDesc", "revenue: [amount=20Rs]");
        list.add(map);


        // flush
        map = new HashMap<>();
        map.put("cmdName", "flush");
        map.put("cmdDesc", "flush cached log to server");
        list.add(map);


        // quit
        map = new HashMap<>();
        map.put("cmdName", "quit");
        map.put("cmdDesc", "close main activity");
        list.add(map);

        /**fire unique event 1*/
        map = new HashMap<>();
        map.put("cmdName", "uniqueEvent1");
        map.put("cmdDesc", "fireUniqueEvent1");
        list.add(map);


        /**fire unique event 2*/
        map = new HashMap<>();
        map.put("cmdName", "uniqueEvent2");
        map.put("cmdDesc", "fireUniqueEvent2");
        list.add(map);
        // create simple adapter
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.cmd_listitem,
                new String[]{"cmdName", "cmdDesc"}, new int[]{R.id.cmdName, R.id.cmdDesc});

        // List view
        ListView lv = findViewById(R.id.commands);

        // attach adapter
        lv.setAdapter(adapter);

        // set on click listener
        lv.setOnItemClickListener(onCommandClicked);
    }



    /**
     * setContentView has to run before initWidget, because initWidget looks up R.id.commands in
     * the content view. If the order were swapped, that lookup would find no list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "MainActivity.onCreate()");
        super.onCreate(savedInstanceState);

        // set root layout
        setContentView(R.layout.activity_main2);

        // init widget objects
        initWidget();
    }
}
