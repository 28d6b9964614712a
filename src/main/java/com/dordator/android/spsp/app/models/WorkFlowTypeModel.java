/*
 * A workflow category with a code, a display name and its child types. childList starts as an
 * empty ArrayList, so getChildList() returns a list that can be added to until setChildList
 * replaces it with the caller's reference, which may be null.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 工作流类型实体类
 */

public class WorkFlowTypeModel extends Entity {
    private String workflowClassCode;
    private String workflowClassName;
    /**
     * Initialised here so a new instance never returns null from getChildList().
     */
    private List<WorkFlowChildTypeModel> childList=new ArrayList<>();

    public String getWorkflowClassCode() {
        return workflowClassCode;
    }

    public void setWorkflowClassCode(String workflowClassCode) {
        this.workflowClassCode = workflowClassCode;
    }

    public String getWorkflowClassName() {
        return workflowClassName;
    }

    public void setWorkflowClassName(String workflowClassName) {
        this.workflowClassName = workflowClassName;
    }

    public List<WorkFlowChildTypeModel> getChildList() {
        return childList;
    }

    public void setChildList(List<WorkFlowChildTypeModel> childList) {
        this.childList = childList;
    }
}
