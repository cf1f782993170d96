/*
 * Keeps MatchBet values in a HashMap keyed by a bookie string, filled through putMatchBet or a
 * supplied map, and read back either as that live map or as a new list.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import com.teldarel.sportscubelibrary.datamodel.MatchBet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Collection of matchbet objects, stored as key-value pairs
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.MatchBet
 */
public class MatchBets {
    HashMap<String, MatchBet> bets;
    
    public MatchBets() { bets = new HashMap<String, MatchBet>(); }
    
    /**
     * Stores the caller's map by reference, so later changes through either side are shared.
     */
    public MatchBets(HashMap<String, MatchBet> map) { bets = map; }
    
    public HashMap<String, MatchBet> getMap() { return bets; }
    
    public ArrayList<MatchBet> getList() {
        ArrayList<MatchBet> mbets = new ArrayList<MatchBet>();
        // List order follows HashMap key iteration, not insertion order; each call builds a fresh
        // list.
        for(Object o : bets.keySet().toArray()) mbets.add(bets.get(o));
        return mbets;
    }
    
    public void putMatchBet(String bookie, MatchBet mbet) {
        // Putting a second MatchBet under the same bookie key replaces the first.
        bets.put(bookie, mbet);
    }
}
