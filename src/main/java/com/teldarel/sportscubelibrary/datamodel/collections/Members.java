package com.teldarel.sportscubelibrary.datamodel.collections;

import com.teldarel.sportscubelibrary.datamodel.Member;

import java.util.ArrayList;

public class Members {
    private ArrayList<Member> members;

    public Members() {
        this.members = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy. With null, addMember throws NullPointerException.
     */
    public Members(final ArrayList<Member> members) {
        this.members = members;
    }

    public ArrayList<Member> getList() {
        return this.members;
    }

    public void addMember(final Member member) {
        this.members.add(member);
    }
}
