/*
 * Carries an array of data type names for the mobapp_get_user_data action; USER_DATA_TYPE__FACE_ID
 * and USER_DATA_TYPE__REJECTED_TRAFFIC are the two names defined for it.
 */
package com.calvivel.bistrozaim.api.request;

public class MobapUserDataRequest {

	public static final String USER_DATA_TYPE__FACE_ID = "face_id";
	public static final String USER_DATA_TYPE__REJECTED_TRAFFIC = "rejected_traffic";
	String action = "mobapp_get_user_data";
	private String[] Data;

	public MobapUserDataRequest(String[] data) {
		Data = data;
	}

	public void setData(String[] data) {
		Data = data;
	}
}
