/*
 * Checks a profile's fields for completeness. isProfileComplete requires surname, patronymic,
 * mobile phone, birthday, email and INN to be non-null and non-empty, and the sex code to be
 * non-null. hasMissingProfileData reports the opposite, but only for a non-null profile that has a
 * client name.
 */
package com.calvivel.bistrozaim.socialNet;

import com.calvivel.bistrozaim.api.response.UserDataResponse;

public class ProfileValidator {

    /**
     * Each null check runs before the matching isEmpty, so a null field gives false instead of
     * throwing; the profile itself must not be null here.
     */
    public static boolean isProfileComplete(UserDataResponse.ResultData profile) {
        return profile.getClientSurname() != null && !profile.getClientSurname().isEmpty()
                && profile.getClientPatronymic() != null && !profile.getClientPatronymic().isEmpty()
                && profile.getClientMobilePhoneNumber() != null && !profile.getClientMobilePhoneNumber().isEmpty()
                && profile.getClientBirthDay() != null && !profile.getClientBirthDay().isEmpty()
                && profile.getClientSexCode() != null
                && profile.getClientEmail() != null && !profile.getClientEmail().isEmpty()
                && profile.getINN() != null && !profile.getINN().isEmpty();
    }

    /**
     * Returns false for a null profile or a null client name, even when other fields are empty;
     * e.g. name set and email "" gives true.
     */
    public static boolean hasMissingProfileData(UserDataResponse.ResultData profile) {
        return profile != null && profile.getClientName() != null && (profile.getClientSurname() == null || profile.getClientSurname().isEmpty()
                || profile.getClientPatronymic() == null || profile.getClientPatronymic().isEmpty()
                || profile.getClientMobilePhoneNumber() == null || profile.getClientMobilePhoneNumber().isEmpty()
                || profile.getClientBirthDay() == null || profile.getClientBirthDay().isEmpty()
                || profile.getClientSexCode() == null || profile.getClientEmail() == null
                || profile.getClientEmail().isEmpty() || profile.getINN() == null || profile.getINN().isEmpty());
    }
}
