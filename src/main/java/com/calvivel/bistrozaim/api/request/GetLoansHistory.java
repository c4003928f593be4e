/*
 * Carries only the mobapp_get_loans_history action name, with no parameters.
 */
package com.calvivel.bistrozaim.api.request;

public class GetLoansHistory {

    private String action = "mobapp_get_loans_history";

    public GetLoansHistory() {
    }
}
