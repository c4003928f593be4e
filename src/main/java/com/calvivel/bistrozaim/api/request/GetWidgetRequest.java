/*
 * Carries only the mobapp_wfp_get_widget_script_verification action name, which setAction can
 * replace.
 */
package com.calvivel.bistrozaim.api.request;

public class GetWidgetRequest {
	private String action = "mobapp_wfp_get_widget_script_verification";

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
