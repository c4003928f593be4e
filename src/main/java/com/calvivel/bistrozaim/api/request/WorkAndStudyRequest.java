/*
 * Request for a client's work and study details, filled through setters under a fixed action name.
 */
package com.calvivel.bistrozaim.api.request;

public class WorkAndStudyRequest {
    private String action = "mobapp_update_client_work_and_study";
    /**
     * The codes are Integer objects, so any code left unset stays null rather than 0.
     * setActivityKindCode and setEmploymentSphereCode take an int and box it, while
     * setEducationCode accepts an Integer and can store null.
     */
    private Integer ActivityKindCode;
    private Integer EducationCode;
    private Integer EmploymentSphereCode;
    /**
     * The start date is kept as a string, and no format is checked here.
     */
    private String EmploymentDateBegin;
    private String OrganizationName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivityKindCode(int activityKindCode) {
        ActivityKindCode = activityKindCode;
    }

    public void setEducationCode(Integer educationCode) {
        EducationCode = educationCode;
    }

    public void setEmploymentDateBegin(String employmentDateBegin) {
        EmploymentDateBegin = employmentDateBegin;
    }

    public void setEmploymentSphereCode(int employmentSphereCode) {
        EmploymentSphereCode = employmentSphereCode;
    }

    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
    }
}
