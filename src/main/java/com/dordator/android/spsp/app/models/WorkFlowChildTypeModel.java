/*
 * Bean pairing a workflow id with its display name. Both are strings, start null, and are not
 * parsed or checked.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 工作流类型下的一个工作流：wfid 为工作流 id，wfname 为工作流名称。
 */
public class WorkFlowChildTypeModel extends Entity {
    private String wfid;
    private String wfname;

    public String getWfid() {
        return wfid;
    }

    public void setWfid(String wfid) {
        this.wfid = wfid;
    }

    public String getWfname() {
        return wfname;
    }

    public void setWfname(String wfname) {
        this.wfname = wfname;
    }
}
