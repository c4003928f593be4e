/*
 * Holds the decoded response for an order and contract request: a result code inherited from
 * CommonResponse and one ResultData payload. ResultData groups a block-day count, a
 * CreditContract, a CreditOrder and a list of LoyaltyBean entries. The order in turn nests
 * counter-offer amounts, delivery units, contact-confirmation entries and required-file entries.
 * The classes only store values and nothing validates, converts or derives them, so dates,
 * coordinates and times stay raw strings for callers to parse. Every nested type implements
 * Serializable, so the payload tree can be written with Java serialization.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;
import java.util.List;

public class OrderContractResponse extends CommonResponse implements Serializable {

    /**
     * The single payload. It is null until set or filled by deserialization, so check it before
     * reaching the order or the contract.
     */
    private ResultData ResultData;

    /**
     * Reads the ResultCode field inherited from CommonResponse, because this class keeps no result
     * code of its own.
     */
    @Override
    public int getResultCode() {
        return ResultCode;
    }

    public OrderContractResponse.ResultData getResultData() {
        return ResultData;
    }

    @Override
    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(OrderContractResponse.ResultData resultData) {
        ResultData = resultData;
    }

    public static class ResultData implements Serializable{

        /**
         * A primitive, so an absent value reads as 0 rather than null.
         */
        private int blockDays;
        private CreditContract CreditContract;
        private CreditOrder  CreditOrder;
        /**
         * Null when never set. Null and an empty list are distinct states, and callers must handle
         * both.
         */
        private List<LoyaltyBean> Loyalty;


        /**
         * Private fields with no accessors, so these values can be written or read only through
         * reflection, for example by a reflection-based JSON mapper.
         */
        public static class LoyaltyBean implements Serializable {

            private int percentMaxPaymentByBonus;
            private boolean isMember;
            private double bonuses;
            private int levelCode;
            private int daysToNextLevel;
            private int levelPercent;

        }

        public int getBlockDays() {
            return blockDays;
        }

        public ResultData.CreditContract getCreditContract() {
            return CreditContract;
        }

        public ResultData.CreditOrder getCreditOrder() {
            return CreditOrder;
        }

        public List<LoyaltyBean> getLoyalty() {
            return Loyalty;
        }

        public void setBlockDays(int blockDays) {
            this.blockDays = blockDays;
        }

        public void setCreditContract(ResultData.CreditContract creditContract) {
            CreditContract = creditContract;
        }

        public void setCreditOrder(ResultData.CreditOrder creditOrder) {
            CreditOrder = creditOrder;
        }

        public void setLoyalty(List<LoyaltyBean> loyalty) {
            Loyalty = loyalty;
        }

        // Заявка
        public static class CreditOrder implements  Serializable {

            /**
             * Boxed Doubles, so a missing value stays null, and unboxing one in arithmetic without
             * a null check throws NullPointerException.
             */
            private Double AccrualsPercent;
            private Double AccrualsPercentTotal;
            private boolean AutoProlongationActive;
            private ContrOfferParameters ContrOfferParameters;
            /**
             * Kept as unparsed strings, and no format is enforced here.
             */
            private String DateBegin;
            private String DateEnd;
            /**
             * The DeliveryUnit list and the DeliveryUnitCode string are stored independently, and
             * nothing here links the code to a list entry, so callers must match them themselves.
             */
            private List<DeliveryUnit>  DeliveryUnit;
            private String DeliveryUnitCode;
            private boolean ForSale;
            /**
             * This and the other int fields (MaxFreeLoanAmount, Rate, RequiredConfirmCreditSumm,
             * StatusCode, Summ) read as 0 when absent, so a real 0 cannot be told apart from a
             * missing value.
             */
            private int FreeDaysForLoyalClient;
            private int MaxFreeLoanAmount;
            private String OrderNumber;
            private int Rate;
            private List<RequiredConfirmContactInfo> RequiredConfirmContactInfo;
            private int RequiredConfirmCreditSumm;
            private List<RequiredFiles> RequiredFiles;
            private int StatusCode;
            private String StatusDescriptionToCLient;
            private String StatusName;
            private int Summ;

            /**
             * Private fields with no accessors, so they are readable or writable only via
             * reflection.
             */
            public static class RequiredConfirmContactInfo implements Serializable {

                private boolean Confirmed;
                private int ContactInfoKindCode;

            }

            public static class ContrOfferParameters implements Serializable {

                private int ConfirmedSumm;
                private int DesiredSumm;

                public int getConfirmedSumm() {
                    return ConfirmedSumm;
                }

                public int getDesiredSumm() {
                    return DesiredSumm;
                }

                public void setConfirmedSumm(int confirmedSumm) {
                    ConfirmedSumm = confirmedSumm;
                }

                public void setDesiredSumm(int desiredSumm) {
                    DesiredSumm = desiredSumm;
                }
            }

            /**
             * Only the address, coordinates, phone and opening times have getters. The outlet,
             * locality and region fields and the street parts can be reached only through
             * reflection.
             */
            public static class DeliveryUnit implements Serializable {

                private String Address;
                private String AddressHouse;
                private String AddressStreet;
                private String CityDescription;
                /**
                 * Latitude and Longitude are strings. A caller that needs numbers must parse each
                 * one, for example with Double.parseDouble, and handle null or
                 * NumberFormatException.
                 */
                private String Latitude;
                private int LocalityCode;
                private String LocalityName;
                private String Longitude;
                private int OutletCode;
                private String OutletName;
                private String PageAlias;
                private String Phone;
                private int RegionCode;
                private String RegionName;
                private String TimeBegin;
                private String TimeEnd;

                public String getAddress() {
                    return Address;
                }

                public String getLatitude() {
                    return Latitude;
                }

                public String getLongitude() {
                    return Longitude;
                }

                public String getPhone() {
                    return Phone;
                }

                public String getTimeBegin() {
                    return TimeBegin;
                }

                public String getTimeEnd() {
                    return TimeEnd;
                }

                public void setPhone(String phone) {
                    Phone = phone;
                }

            }

            /**
             * Unlike its siblings this class is not static. Each instance holds a hidden reference
             * to an enclosing CreditOrder, so code outside CreditOrder must create one as
             * order.new RequiredFiles(). Java serialization of one also writes that enclosing
             * order.
             */
            public class RequiredFiles implements  Serializable {

                /**
                 * Package-private fields, so other classes in this package can set them directly
                 * without the setters.
                 */
                int DocumentTypeCode;
                boolean Mandatory;
                String Name;

                public int getDocumentTypeCode() {
                    return DocumentTypeCode;
                }

                public String getName() {
                    return Name;
                }

                public boolean isMandatory() {
                    return Mandatory;
                }

                public void setDocumentTypeCode(int documentTypeCode) {
                    DocumentTypeCode = documentTypeCode;
                }

                public void setMandatory(boolean mandatory) {
                    Mandatory = mandatory;
                }

                public void setName(String name) {
                    Name = name;
                }
            }

            public Double getAccrualsPercent() {
                return AccrualsPercent;
            }

            public Double getAccrualsPercentTotal() {
                return AccrualsPercentTotal;
            }

            /**
             * Returns null when no counter-offer block was set, so check before calling
             * getConfirmedSumm or getDesiredSumm, whose int values are 0 if never filled.
             */
            public ContrOfferParameters getContrOfferParameters() {
                return ContrOfferParameters;
            }

            public String getDateBegin() {
                return DateBegin;
            }

            public String getDateEnd() {
                return DateEnd;
            }

            /**
             * Returns the stored list itself rather than a copy, so changes the caller makes show
             * up in this order.
             */
            public List<DeliveryUnit> getDeliveryUnit() {
                return DeliveryUnit;
            }

            public String getDeliveryUnitCode() {
                return DeliveryUnitCode;
            }

            public int getFreeDaysForLoyalClient() {
                return FreeDaysForLoyalClient;
            }

            public int getMaxFreeLoanAmount() {
                return MaxFreeLoanAmount;
            }

            public String getOrderNumber() {
                return OrderNumber;
            }

            public int getRate() {
                return Rate;
            }

            public List<RequiredConfirmContactInfo> getRequiredConfirmContactInfo() {
                return RequiredConfirmContactInfo;
            }

            public int getRequiredConfirmCreditSumm() {
                return RequiredConfirmCreditSumm;
            }

            public List<RequiredFiles> getRequiredFiles() {
                return RequiredFiles;
            }

            public int getStatusCode() {
                return StatusCode;
            }

            public String getStatusDescriptionToCLient() {
                return StatusDescriptionToCLient;
            }

            public String getStatusName() {
                return StatusName;
            }

            public int getSumm() {
                return Summ;
            }

            public boolean isAutoProlongationActive() {
                return AutoProlongationActive;
            }

            public boolean isForSale() {
                return ForSale;
            }

            public void setOrderNumber(String orderNumber) {
                OrderNumber = orderNumber;
            }

            public void setStatusCode(int statusCode) {
                StatusCode = statusCode;
            }

            public void setSumm(int summ) {
                Summ = summ;
            }
        }

        // Договор
        public static class CreditContract implements Serializable{
            /**
             * Money fields mix types. DebtBody, Summ, DebtTotalPercent and DebtTotal are nullable
             * Doubles, while SummPaymentForClosed is an int that reads 0 when absent.
             */
            private String ContractNumber;


            private String DateBegin;
            private String DateEnd;
            private Double DebtBody;
            private Double Summ;


            private Double DebtTotalPercent;
            private boolean AutoProlongationActive;
            /**
             * Closed, Overdue, DatePaymentForProlongation, DebtTotal and PaymentsPlan have no
             * accessors here and can be reached only through reflection.
             */
            private boolean Closed;
            private String DatePaymentForProlongation;
            private Double DebtTotal;
            private int SummPaymentForClosed;
            /**
             * Declared as Object, so its runtime type depends on what filled it. Check the type
             * before casting, and note that Java serialization of the contract succeeds only if
             * this value is itself Serializable.
             */
            private Object SummPaymentForProlongation;
            private boolean Overdue;
            private String PaymentsPlan;

            public String getContractNumber() {
                return ContractNumber;
            }

            public String getDateBegin() {
                return DateBegin;
            }

            public String getDateEnd() {
                return DateEnd;
            }

            public Double getDebtBody() {
                return DebtBody;
            }

            public Double getDebtTotalPercent() {
                return DebtTotalPercent;
            }

            public Double getSumm() {
                return Summ;
            }

            public int getSummPaymentForClosed() {
                return SummPaymentForClosed;
            }

            public boolean isAutoProlongationActive() {
                return AutoProlongationActive;
            }

            public void setAutoProlongationActive(boolean autoProlongationActive) {
                AutoProlongationActive = autoProlongationActive;
            }

            public void setContractNumber(String contractNumber) {
                ContractNumber = contractNumber;
            }

            public void setDebtBody(Double debtBody) {
                DebtBody = debtBody;
            }

            public void setSumm(Double summ) {
                Summ = summ;
            }

            public void setSummPaymentForClosed(int summPaymentForClosed) {
                SummPaymentForClosed = summPaymentForClosed;
            }

        }

    }

}
