/*
 * Holds the result of a user-data request as a plain serializable object: a numeric result code
 * inherited from CommonResponse plus one ResultData record. ResultData carries the client's
 * profile, passport, address, employment, bonus and referral values, with nested classes for list
 * items and the loyalty block. No method computes or checks anything: each getter returns its
 * field as stored and each setter overwrites it, so the object reflects exactly what was last
 * assigned. Five of the nested item classes are inner (non-static), so each instance needs an
 * enclosing ResultData. ReferralClients is static and is built through its constructors.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * Adds no state of its own beyond the ResultData field; the result code lives in the ResultCode
 * field inherited from CommonResponse, which the two overrides below read and write directly.
 */
public class UserDataResponse extends CommonResponse implements Serializable {

    /**
     * The field has the same name as the nested type: Java reads ResultData as the class in type
     * positions and as this field in expressions, so renaming one leaves the other untouched.
     */
    private ResultData ResultData;

    /**
     * Reads the ResultCode field inherited from CommonResponse with no translation or range check.
     */
    @Override
    public int getResultCode() {
        return ResultCode;
    }

    /**
     * Returns null until setResultData has been called, so callers reading nested values must
     * check for null first.
     */
    public ResultData getResultData() {
        return ResultData;
    }

    /**
     * Writes straight into the inherited ResultCode field, so any int, including negative values
     * and zero, is kept exactly as given.
     */
    @Override
    public void setResultCode(int ResultCode) {
        this.ResultCode = ResultCode;
    }

    /**
     * Keeps the given reference rather than a copy, so later changes made to that ResultData are
     * visible through getResultData.
     */
    public void setResultData(ResultData ResultData) {
        this.ResultData = ResultData;
    }

    /**
     * Static nested, so it can be created without a UserDataResponse instance; the non-static item
     * classes declared inside it need an existing ResultData to be created, as in resultData.new
     * Loyalty().
     */
    public static class ResultData implements Serializable {

        /**
         * Passport, date and address values are kept as plain strings, so no parsing or format
         * check happens on set and callers must parse them themselves.
         */
        private String PassportNumber;
        private String PassportDate;
        private String ClientEmail;
        /**
         * Numeric codes use Integer rather than int so that an absent value stays null instead of
         * collapsing to 0; unboxing one without a null check throws NullPointerException.
         */
        private Integer ActivityKindCode;
        private Integer IncomeSumm;
        private Integer ClientSexCode;
        private String AddressRegistrationHouseNumber;
        private String AddressResidentialHouseNumber;
        /**
         * Declared as Object, so it holds whatever was set, and readers must check the runtime
         * type before casting.
         */
        private Object AddressResidentialPresentation;
        /**
         * Boxed Double, so it is null when unset rather than 0.0.
         */
        private Double AvailableBonusCount;
        private String OrganizationName;
        private String ClientPatronymic;
        private String PassportIssued;
        private String EmploymentDateBegin;
        private Integer AddressResidentialCityCode;
        private Integer MaritalStatusCode;
        private String ClientMobilePhoneNumber;
        private String PassportRecordNumber;
        private String AddressResidentialApartmentNumber;
        private String AddressRegistrationApartmentNumber;
        private String PassportDateExpired;
        private Integer AdditionCreditSumm;
        private String ClientName;
        private Object AddressRegistrationPresentation;
        private String AddressRegistrationCorpsNumber;
        private Integer AddressRegistrationCityCode;
        private Integer EmploymentSphereCode;
        private Integer AddressResidentialRegionCode;
        private String UserLogin;

        /**
         * Field and nested type share the name Loyalty; getLoyalty reads this field and
         * setLoyalties writes it.
         */
        private Loyalty Loyalty;
        private String AddressRegistrationIndex;
        private Integer AddressRegistrationStreetCode;
        private Integer EducationCode;
        private String PassportSeries;
        private String AddressResidentialIndex;
        private String AddressResidentialCorpsNumber;
        private Integer AddressResidentialStreetCode;
        private String ClientSurname;
        private String UserGUID1C;
        /**
         * Lists are stored and returned by reference, so changes made through a getter's result
         * show up in this object; for serialization to succeed, the runtime list and every element
         * must be serializable.
         */
        private List<ExternalSystemToken> ExternalSystemTokens;
        /**
         * Wildcard element type: elements read back only as Object, and nothing but null can be
         * added through this reference.
         */
        private List<?> UserRoles;
        private Integer EmploymentTypeCode;
        private Integer SocialStatusCode;
        private String INN;
        private List<ReferralClients> ReferralClients;

        /**
         * Object-typed like the presentation fields, so any value type can be stored here and
         * readers must check it before casting.
         */
        private Object AddressRegistrationEqualRegistrationResidential;
        private Integer AddressRegistrationRegionCode;
        private List<ContactPersons> ContactPersons;
        /**
         * Primitive booleans default to false, so an unset flag cannot be told apart from an
         * explicit false.
         */
        private boolean HidePasswordChange;
        private List<BonusesForNewContract> BonusesForNewContract;
        private String ClientBirthDay;
        private List<BonusesForClients> BonusesForClients;
        private boolean IsLoyal;
        private boolean SubscribeNews;

        /**
         * Primitive int, so it reads 0 until setUserCode is called.
         */
        private int UserCode;

        public boolean isSubscribeNews() {
            return SubscribeNews;
        }

        /**
         * Inner (non-static) class: each instance keeps a hidden reference to the ResultData that
         * created it, and serializing a Loyalty also serializes that ResultData. Only isIsMember
         * reads its fields and nothing here writes them, so on a new instance they hold 0, 0.0 and
         * false.
         */
        public class Loyalty implements Serializable {
            private int levelCode;
            private int daysToNextLevel;
            private int levelPercent;
            private int percentMaxPaymentByBonus;
            private double bonuses;
            private boolean isMember;

            /**
             * The prefix is doubled because the field itself is named isMember; JavaBeans
             * introspection therefore reports a property called isMember.
             */
            public boolean isIsMember() {
                return isMember;
            }
        }

        /**
         * Getters in this class return fields unchanged, with no defaulting, so boxed ones return
         * null when never set.
         */
        public Integer getActivityKindCode() {
            return ActivityKindCode;
        }

        public Integer getAdditionCreditSumm() {
            return AdditionCreditSumm;
        }

        public String getAddressRegistrationApartmentNumber() {
            return AddressRegistrationApartmentNumber;
        }

        public Integer getAddressRegistrationCityCode() {
            return AddressRegistrationCityCode;
        }

        public String getAddressRegistrationCorpsNumber() {
            return AddressRegistrationCorpsNumber;
        }

        public Object getAddressRegistrationEqualRegistrationResidential() {
            return AddressRegistrationEqualRegistrationResidential;
        }

        public String getAddressRegistrationHouseNumber() {
            return AddressRegistrationHouseNumber;
        }

        public String getAddressRegistrationIndex() {
            return AddressRegistrationIndex;
        }

        public Object getAddressRegistrationPresentation() {
            return AddressRegistrationPresentation;
        }

        public Integer getAddressRegistrationRegionCode() {
            return AddressRegistrationRegionCode;
        }

        public Integer getAddressRegistrationStreetCode() {
            return AddressRegistrationStreetCode;
        }

        public String getAddressResidentialApartmentNumber() {
            return AddressResidentialApartmentNumber;
        }

        public Integer getAddressResidentialCityCode() {
            return AddressResidentialCityCode;
        }

        public String getAddressResidentialCorpsNumber() {
            return AddressResidentialCorpsNumber;
        }

        public String getAddressResidentialHouseNumber() {
            return AddressResidentialHouseNumber;
        }

        public String getAddressResidentialIndex() {
            return AddressResidentialIndex;
        }

        public Object getAddressResidentialPresentation() {
            return AddressResidentialPresentation;
        }

        public Integer getAddressResidentialRegionCode() {
            return AddressResidentialRegionCode;
        }

        public Integer getAddressResidentialStreetCode() {
            return AddressResidentialStreetCode;
        }

        /**
         * May return null, so assigning the result straight to a double unboxes it and throws
         * NullPointerException when unset.
         */
        public Double getAvailableBonusCount() {
            return AvailableBonusCount;
        }

        /**
         * Returns the stored list itself, or null if none was set; edits through the returned list
         * change this object.
         */
        public List<BonusesForClients> getBonusesForClients() {
            return BonusesForClients;
        }

        public List<BonusesForNewContract> getBonusesForNewContract() {
            return BonusesForNewContract;
        }

        public String getClientBirthDay() {
            return ClientBirthDay;
        }

        public String getClientEmail() {
            return ClientEmail;
        }

        public String getClientMobilePhoneNumber() {
            return ClientMobilePhoneNumber;
        }

        public String getClientName() {
            return ClientName;
        }

        public String getClientPatronymic() {
            return ClientPatronymic;
        }

        public Integer getClientSexCode() {
            return ClientSexCode;
        }

        public String getClientSurname() {
            return ClientSurname;
        }

        public List<ContactPersons> getContactPersons() {
            return ContactPersons;
        }

        public Integer getEducationCode() {
            return EducationCode;
        }

        public String getEmploymentDateBegin() {
            return EmploymentDateBegin;
        }

        public Integer getEmploymentSphereCode() {
            return EmploymentSphereCode;
        }

        public Integer getEmploymentTypeCode() {
            return EmploymentTypeCode;
        }

        public List<ExternalSystemToken> getExternalSystemTokens() {
            return ExternalSystemTokens;
        }

        public String getINN() {
            return INN;
        }

        public Integer getIncomeSumm() {
            return IncomeSumm;
        }

        public ResultData.Loyalty getLoyalty() {
            return Loyalty;
        }

        public Integer getMaritalStatusCode() {
            return MaritalStatusCode;
        }

        public String getOrganizationName() {
            return OrganizationName;
        }

        public String getPassportDate() {
            return PassportDate;
        }

        public String getPassportDateExpired() {
            return PassportDateExpired;
        }

        public String getPassportIssued() {
            return PassportIssued;
        }

        public String getPassportNumber() {
            return PassportNumber;
        }

        public String getPassportRecordNumber() {
            return PassportRecordNumber;
        }

        public String getPassportSeries() {
            return PassportSeries;
        }

        public List<ResultData.ReferralClients> getReferralClients() {
            return ReferralClients;
        }

        public Integer getSocialStatusCode() {
            return SocialStatusCode;
        }

        /**
         * Returns a primitive int, so an unset code reads 0 and cannot be told apart from a real
         * 0.
         */
        public int getUserCode() {
            return UserCode;
        }

        public String getUserGUID1C() {
            return UserGUID1C;
        }

        public String getUserLogin() {
            return UserLogin;
        }

        public List<?> getUserRoles() {
            return UserRoles;
        }

        public boolean isHidePasswordChange() {
            return HidePasswordChange;
        }

        /**
         * Each setter below assigns its argument as given, with no validation; passing null clears
         * a boxed or reference field.
         */
        public void setActivityKindCode(Integer ActivityKindCode) {
            this.ActivityKindCode = ActivityKindCode;
        }

        public void setAdditionCreditSumm(Integer AdditionCreditSumm) {
            this.AdditionCreditSumm = AdditionCreditSumm;
        }

        public void setAddressRegistrationApartmentNumber(String AddressRegistrationApartmentNumber) {
            this.AddressRegistrationApartmentNumber = AddressRegistrationApartmentNumber;
        }

        public void setAddressRegistrationCityCode(Integer AddressRegistrationCityCode) {
            this.AddressRegistrationCityCode = AddressRegistrationCityCode;
        }

        public void setAddressRegistrationCorpsNumber(String AddressRegistrationCorpsNumber) {
            this.AddressRegistrationCorpsNumber = AddressRegistrationCorpsNumber;
        }

        public void setAddressRegistrationEqualRegistrationResidential(Object AddressRegistrationEqualRegistrationResidential) {
            this.AddressRegistrationEqualRegistrationResidential = AddressRegistrationEqualRegistrationResidential;
        }

        public void setAddressRegistrationHouseNumber(String AddressRegistrationHouseNumber) {
            this.AddressRegistrationHouseNumber = AddressRegistrationHouseNumber;
        }

        public void setAddressRegistrationIndex(String AddressRegistrationIndex) {
            this.AddressRegistrationIndex = AddressRegistrationIndex;
        }

        public void setAddressRegistrationPresentation(Object AddressRegistrationPresentation) {
            this.AddressRegistrationPresentation = AddressRegistrationPresentation;
        }

        public void setAddressRegistrationRegionCode(Integer AddressRegistrationRegionCode) {
            this.AddressRegistrationRegionCode = AddressRegistrationRegionCode;
        }

        public void setAddressRegistrationStreetCode(Integer AddressRegistrationStreetCode) {
            this.AddressRegistrationStreetCode = AddressRegistrationStreetCode;
        }

        public void setAddressResidentialApartmentNumber(String AddressResidentialApartmentNumber) {
            this.AddressResidentialApartmentNumber = AddressResidentialApartmentNumber;
        }

        public void setAddressResidentialCityCode(Integer AddressResidentialCityCode) {
            this.AddressResidentialCityCode = AddressResidentialCityCode;
        }

        public void setAddressResidentialCorpsNumber(String AddressResidentialCorpsNumber) {
            this.AddressResidentialCorpsNumber = AddressResidentialCorpsNumber;
        }

        public void setAddressResidentialHouseNumber(String AddressResidentialHouseNumber) {
            this.AddressResidentialHouseNumber = AddressResidentialHouseNumber;
        }

        public void setAddressResidentialIndex(String AddressResidentialIndex) {
            this.AddressResidentialIndex = AddressResidentialIndex;
        }

        public void setAddressResidentialPresentation(Object AddressResidentialPresentation) {
            this.AddressResidentialPresentation = AddressResidentialPresentation;
        }

        public void setAddressResidentialRegionCode(Integer AddressResidentialRegionCode) {
            this.AddressResidentialRegionCode = AddressResidentialRegionCode;
        }

        public void setAddressResidentialStreetCode(Integer AddressResidentialStreetCode) {
            this.AddressResidentialStreetCode = AddressResidentialStreetCode;
        }

        public void setAvailableBonusCount(Double AvailableBonusCount) {
            this.AvailableBonusCount = AvailableBonusCount;
        }

        public void setBonusesForClients(List<BonusesForClients> BonusesForClients) {
            this.BonusesForClients = BonusesForClients;
        }

        public void setBonusesForNewContract(List<BonusesForNewContract> BonusesForNewContract) {
            this.BonusesForNewContract = BonusesForNewContract;
        }

        public void setClientBirthDay(String ClientBirthDay) {
            this.ClientBirthDay = ClientBirthDay;
        }

        public void setClientEmail(String ClientEmail) {
            this.ClientEmail = ClientEmail;
        }

        public void setClientMobilePhoneNumber(String ClientMobilePhoneNumber) {
            this.ClientMobilePhoneNumber = ClientMobilePhoneNumber;
        }

        public void setClientName(String ClientName) {
            this.ClientName = ClientName;
        }

        public void setClientPatronymic(String ClientPatronymic) {
            this.ClientPatronymic = ClientPatronymic;
        }

        public void setClientSexCode(Integer ClientSexCode) {
            this.ClientSexCode = ClientSexCode;
        }

        public void setClientSurname(String ClientSurname) {
            this.ClientSurname = ClientSurname;
        }

        public void setContactPersons(List<ContactPersons> ContactPersons) {
            this.ContactPersons = ContactPersons;
        }

        public void setEducationCode(Integer EducationCode) {
            this.EducationCode = EducationCode;
        }

        public void setEmploymentDateBegin(String EmploymentDateBegin) {
            this.EmploymentDateBegin = EmploymentDateBegin;
        }

        public void setEmploymentSphereCode(Integer EmploymentSphereCode) {
            this.EmploymentSphereCode = EmploymentSphereCode;
        }

        public void setEmploymentTypeCode(Integer EmploymentTypeCode) {
            this.EmploymentTypeCode = EmploymentTypeCode;
        }

        public void setHidePasswordChange(boolean HidePasswordChange) {
            this.HidePasswordChange = HidePasswordChange;
        }

        public void setINN(String INN) {
            this.INN = INN;
        }

        public void setIncomeSumm(Integer IncomeSumm) {
            this.IncomeSumm = IncomeSumm;
        }

        /**
         * Stores the given instance, or null, into the Loyalty field that getLoyalty returns.
         */
        public void setLoyalties(ResultData.Loyalty loyalty) {
            this.Loyalty = loyalty;
        }

        public void setMaritalStatusCode(Integer MaritalStatusCode) {
            this.MaritalStatusCode = MaritalStatusCode;
        }

        public void setOrganizationName(String OrganizationName) {
            this.OrganizationName = OrganizationName;
        }

        public void setPassportDate(String PassportDate) {
            this.PassportDate = PassportDate;
        }

        public void setPassportDateExpired(String PassportDateExpired) {
            this.PassportDateExpired = PassportDateExpired;
        }

        public void setPassportIssued(String PassportIssued) {
            this.PassportIssued = PassportIssued;
        }

        public void setPassportNumber(String PassportNumber) {
            this.PassportNumber = PassportNumber;
        }

        public void setPassportRecordNumber(String PassportRecordNumber) {
            this.PassportRecordNumber = PassportRecordNumber;
        }

        public void setPassportSeries(String PassportSeries) {
            this.PassportSeries = PassportSeries;
        }

        /**
         * Stores the caller's list reference, so adding to that list afterwards also changes what
         * getReferralClients returns.
         */
        public void setReferralClients(List<ResultData.ReferralClients> ReferralClients) {
            this.ReferralClients = ReferralClients;
        }

        public void setSocialStatusCode(Integer SocialStatusCode) {
            this.SocialStatusCode = SocialStatusCode;
        }

        public void setSubscribeNews(boolean SubscribeNews) {
            this.SubscribeNews = SubscribeNews;
        }

        public void setUserCode(int UserCode) {
            this.UserCode = UserCode;
        }

        public void setUserGUID1C(String UserGUID1C) {
            this.UserGUID1C = UserGUID1C;
        }

        public void setUserLogin(String UserLogin) {
            this.UserLogin = UserLogin;
        }

        public void setUserRoles(List<?> UserRoles) {
            this.UserRoles = UserRoles;
        }

        /**
         * Inner class with getters only, so a new instance reads null for both fields; Disable is
         * held as a String, not a boolean, so an unset value is null rather than false.
         */
        public class ExternalSystemToken implements Serializable {
            private String Disable;
            /**
             * The field has the same name as its enclosing class; inside this class the bare name
             * in an expression means this field.
             */
            private String ExternalSystemToken;

            public String getDisable() {
                return Disable;
            }

            public String getExternalSystemToken() {
                return ExternalSystemToken;
            }
        }

        /**
         * Static, unlike its sibling item classes, so instances are built directly with new
         * ResultData.ReferralClients(...). It has only the two constructors below, neither with
         * zero arguments, and its fields have package access, so code in the same package can read
         * or write them without the getters.
         */
        public static class ReferralClients implements Serializable {
            /**
             * Neither constructor assigns ClientName, so it stays null unless code in the same
             * package sets the field.
             */
            String ClientName;
            String DateAdd;
            String TypeContactPoint;
            /**
             * Status and Bonus are primitive ints that both constructors always set, so they never
             * read null.
             */
            int Status;
            int Bonus;
            String Contact;

            /**
             * The four-argument form leaves TypeContactPoint and ClientName null; for example,
             * ReferralClients(d, 1, 50, c) gives getStatus() 1, getBonus() 50 and
             * getTypeContactPoint() null.
             */
            public ReferralClients(String dateAdd, int status, int bonus, String contact) {
                DateAdd = dateAdd;
                Status = status;
                Bonus = bonus;
                Contact = contact;
            }

            public int getBonus() {
                return Bonus;
            }

            public String getClientName() {
                return ClientName;
            }

            public String getContact() {
                return Contact;
            }

            public String getDateAdd() {
                return DateAdd;
            }

            public int getStatus() {
                return Status;
            }

            public String getTypeContactPoint() {
                return TypeContactPoint;
            }

            /**
             * Same as the four-argument constructor but also sets TypeContactPoint; because
             * dateAdd and typeContactPoint are both Strings, passing them in swapped order still
             * compiles and silently stores them in the wrong fields.
             */
            public ReferralClients(String dateAdd, String typeContactPoint, int status, int bonus, String contact) {
                DateAdd = dateAdd;
                TypeContactPoint = typeContactPoint;
                Status = status;
                Bonus = bonus;
                Contact = contact;
            }
        }

        /**
         * Inner class holding a pair of int bounds and a double bonus value; nothing checks that
         * SummMin is at most SummMax, so setSummMin(5000) followed by setSummMax(1000) is accepted
         * as is.
         */
        public class BonusesForNewContract implements Serializable {
            private int SummMin;
            private int SummMax;
            private double BonusCount;

            public double getBonusCount() {
                return BonusCount;
            }

            public int getSummMax() {
                return SummMax;
            }

            public int getSummMin() {
                return SummMin;
            }

            /**
             * Any double is accepted, including negatives and NaN.
             */
            public void setBonusCount(double BonusCount) {
                this.BonusCount = BonusCount;
            }

            public void setSummMax(int SummMax) {
                this.SummMax = SummMax;
            }

            public void setSummMin(int SummMin) {
                this.SummMin = SummMin;
            }
        }

        /**
         * Inner class; RelationCode and PhoneNumber have getters but no setter here, so on a new
         * instance they read 0 and null.
         */
        public class ContactPersons implements Serializable {
            private int RelationCode;
            private String Name;
            private String Surname;
            private String Patronymic;
            private String PhoneNumber;
            /**
             * Primitive int, so it reads 0 when never assigned.
             */
            private int PhysicalPersonCode;
            private String PhysicalPersonGUID1C;

            public String getName() {
                return Name;
            }

            public String getPatronymic() {
                return Patronymic;
            }

            public String getPhoneNumber() {
                return PhoneNumber;
            }

            public int getPhysicalPersonCode() {
                return PhysicalPersonCode;
            }

            public String getPhysicalPersonGUID1C() {
                return PhysicalPersonGUID1C;
            }

            public int getRelationCode() {
                return RelationCode;
            }

            public String getSurname() {
                return Surname;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setPatronymic(String Patronymic) {
                this.Patronymic = Patronymic;
            }

            public void setPhysicalPersonCode(int PhysicalPersonCode) {
                this.PhysicalPersonCode = PhysicalPersonCode;
            }

            public void setPhysicalPersonGUID1C(String PhysicalPersonGUID1C) {
                this.PhysicalPersonGUID1C = PhysicalPersonGUID1C;
            }

            public void setSurname(String Surname) {
                this.Surname = Surname;
            }
        }

        /**
         * Inner class whose PayPercent and PayPercentAndBody flags are independent booleans, so
         * nothing stops both being true, or both false, at once.
         */
        public class BonusesForClients implements Serializable {
            private int Id;
            private String Name;
            private boolean PayPercentAndBody;
            private double Summ;
            private boolean PayPercent;

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public double getSumm() {
                return Summ;
            }

            public boolean isPayPercent() {
                return PayPercent;
            }

            public boolean isPayPercentAndBody() {
                return PayPercentAndBody;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setPayPercent(boolean PayPercent) {
                this.PayPercent = PayPercent;
            }

            public void setPayPercentAndBody(boolean PayPercentAndBody) {
                this.PayPercentAndBody = PayPercentAndBody;
            }

            /**
             * Summ is a double, so fractional values are kept without rounding.
             */
            public void setSumm(double Summ) {
                this.Summ = Summ;
            }
        }
    }
}
