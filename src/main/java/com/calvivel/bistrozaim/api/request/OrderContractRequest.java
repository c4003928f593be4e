/*
 * Request holding a fixed action name and a boolean flag that is given only through the
 * constructor.
 */
package com.calvivel.bistrozaim.api.request;

public class OrderContractRequest {
    private String action = "mobapp_get_user_order_and_contract";
    /**
     * This flag has no getter or setter, so plain Java code cannot change it after construction.
     */
    private boolean OrderAndContract;

    public OrderContractRequest(boolean orderAndContract) {
        OrderAndContract = orderAndContract;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
