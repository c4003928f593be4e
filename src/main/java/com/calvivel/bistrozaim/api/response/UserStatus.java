/*
 * Holds a user's application status as a serializable snapshot: flags, several date values kept as
 * strings, a nullable numeric status, and nested data blocks. UserStatus itself declares no
 * accessors, so its fields can be read or written only inside this class or through reflection.
 * Among the nested classes, only VerificationData, the class nested in it, and DeclinesData have
 * getters or setters. Every nested class is an inner (non-static) class, so each instance holds a
 * reference to its enclosing object, and serializing it also serializes that object.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;

public class UserStatus implements Serializable {

    private boolean hasActualAgreements;
    private boolean applyLimitReached;
    private String personalDate;
    private DeclinesData declinedData;
    private VerificationData verificationData;
    /**
     * Boxed Boolean, unlike the primitive flags above, so it can be null and an absent value
     * differs from false; unboxing it without a check throws NullPointerException.
     */
    private Boolean shouldFillEmployerDetails;
    private CounterOfferData counterOfferData;
    private PositiveCounterOfferData positiveCounterOfferData;
    private String paymentDate;
    private DeferredData deferredData;
    /**
     * Integer rather than int, so an unset status is null, not 0.
     */
    private Integer applicationStatus;
    private String employerDate;
    private String financialDate;
    private String registrationDate;
    private String addressDate;
    private ApprovedData approvedData;

    /**
     * Only currency, phone and surname have accessors; the remaining fields keep their defaults
     * (false, 0, 0.0, null) unless they are set from inside UserStatus or by reflection.
     */
    public class VerificationData implements Serializable {
        private boolean isEmailVerified;
        private boolean isClientOnRegistration;
        private boolean canVerifyWithBlueMedia;
        private boolean canVerifyDirectly;
        private String bankAccountConfirmationCode;
        private String bankAccountNumber;
        private boolean showBlueMediaButton;
        private boolean isBankAccountVerified;
        private String firstName;
        private boolean noBankAvailable;
        private boolean isAgreementAccepted;
        /**
         * amount is a double here, while the nested class below holds its own amount as a String,
         * so the two cannot be compared without parsing.
         */
        private double amount;
        private PayWithBlueMedia payWithBlueMedia;
        private String clientName;
        private String pesel;
        private String surname;
        private String phone;
        private String frameAgreementKey;
        private String bankName;
        private String accountNumber;
        private int clientId;
        private String companyName;
        private int clientBankAccountId;
        private String companyAddress1;
        private boolean canVerifyWithInstantor;
        private String picture;
        private String companyAddress2;
        private boolean canSendGift;
        private String currency;

        public String getCurrency() {
            return currency;
        }

        public String getPhone() {
            return phone;
        }

        public String getSurname() {
            return surname;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        /**
         * An inner class of an inner class: creating one needs a VerificationData instance, which
         * itself needs a UserStatus. Its currency and date fields are separate from
         * VerificationData's currency, so setting one leaves the other unchanged.
         */
        public class PayWithBlueMedia implements Serializable {
            private String additionalParams;
            private String amount;
            private String timestamp;
            private String blueMediaSiteUrl;
            private String currency;
            private String customerEmail;
            private String description;
            private String visualizationId;
            private String date;
            private String gatewayId;
            private String merchantId;
            private String orderId;
            private String hash;
            private double verificationAmount;

            public String getCurrency() {
                return currency;
            }

            public String getDate() {
                return date;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }

    /**
     * The only nested class with a getter and setter for every field; passToPartner is primitive,
     * so it reads false when never set.
     */
    public class DeclinesData implements Serializable {
        private String reason;
        private String todo;
        private boolean passToPartner;

        public String getReason() {
            return reason;
        }

        public String getTodo() {
            return todo;
        }

        public boolean isPassToPartner() {
            return passToPartner;
        }

        public void setPassToPartner(boolean passToPartner) {
            this.passToPartner = passToPartner;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setTodo(String todo) {
            this.todo = todo;
        }
    }

    /**
     * Declares fields only, so its values reach other code only through reflection or from inside
     * UserStatus.
     */
    public class PositiveCounterOfferData implements Serializable {
        private double minAmount;
        private double maxAmount;
        private double currentAmount;
        private int period;
        private boolean showHighRatesNotification;
    }

    public class DeferredData implements Serializable {
        private int deferredCondition;
    }

    public class CounterOfferData implements Serializable {
        private double amount;
        private double amountToPay;
        private double fee;
        private String paymentDate;
        private double discountedFee;
        private boolean showHighRatesNotification;
        private double interest;
        private int period;
        /**
         * discountedInterest is the only boxed number in this class, so it alone can be null; the
         * other amounts read 0.0 when unset.
         */
        private Double discountedInterest;
    }

    public class ApprovedData implements Serializable {
        private String companyAddress;
        private boolean canRequestProlongation;
        /**
         * Object-typed fields accept any value, so readers must check the runtime type before
         * casting.
         */
        private Object campaignKeyword;
        private boolean canRequestRefinancing;
        private String marketingSource;
        private int clientId;
        private double loanAmount;
        private String bankAccount;
        private Object campaignSource;
        private Object referrer;
        private String formAgreementNumber;
        private String bankName;
        private String clientName;
        private String applicationCode;
        private Object campaignName;
        private Object campaignMedium;
        private int applicationId;
    }
}
