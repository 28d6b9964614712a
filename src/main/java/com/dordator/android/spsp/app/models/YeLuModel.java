/*
 * Holds five String fields with capitalised names behind getter and setter pairs. The begin and
 * end times are kept as text, and nothing here parses, orders or validates them, so any format and
 * null are stored as given.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/***
 *
 * 夜路实体
 */
public class YeLuModel extends Entity {
    /**
     * Stored as text; comparing it with BeginLongTime needs parsing outside this class.
     */
    private String EndLongTime;

    private String ID;

    private String OptUser;

    private String BeginLongTime;

    private String State;

    public String getEndLongTime() {
        return EndLongTime;
    }

    public void setEndLongTime(String endLongTime) {
        EndLongTime = endLongTime;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOptUser() {
        return OptUser;
    }

    public void setOptUser(String optUser) {
        OptUser = optUser;
    }

    public String getBeginLongTime() {
        return BeginLongTime;
    }

    public void setBeginLongTime(String beginLongTime) {
        BeginLongTime = beginLongTime;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
