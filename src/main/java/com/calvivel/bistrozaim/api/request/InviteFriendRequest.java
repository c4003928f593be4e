/*
 * Holds arrays of referral emails and phones for the insert_referral action; each setter stores
 * the array reference without copying it.
 */
package com.calvivel.bistrozaim.api.request;

public class InviteFriendRequest {

	private String action = "insert_referral";
	private String[] ReferralEmails;
	private String[] ReferralPhones;

	public InviteFriendRequest() {
	}

	public void setReferralEmails(String[] referralEmails) {
		ReferralEmails = referralEmails;
	}

	public void setReferralPhones(String[] referralPhones) {
		ReferralPhones = referralPhones;
	}

}
