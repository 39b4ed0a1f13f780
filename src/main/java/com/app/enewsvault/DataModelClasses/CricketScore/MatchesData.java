/*
 * Gson maps the hyphenated team keys and unique_id onto fields through SerializedName, and
 * matchStarted by its field name. The fields are filled by reflection, so there are no setters. A
 * key missing from the JSON leaves the field at 0, null or false.
 */
package com.app.enewsvault.DataModelClasses.CricketScore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * cricapi matches: {"matches": [{"unique_id": 1, "team-1": "...", "team-2": "...", "matchStarted": true}]}.
 */
public class MatchesData {

    private List<Match> matches;

    public List<Match> getMatches() {
        return matches;
    }

    public static class Match {

        @SerializedName("unique_id")
        private int uniqueId;
        @SerializedName("team-1")
        private String team1;
        @SerializedName("team-2")
        private String team2;
        private boolean matchStarted;

        public int getUniqueId() {
            return uniqueId;
        }

        public String getTeam1() {
            return team1;
        }

        public String getTeam2() {
            return team2;
        }

        public boolean getMatchStarted() {
            return matchStarted;
        }
    }
}
