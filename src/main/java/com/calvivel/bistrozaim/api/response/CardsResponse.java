/*
 * Response with a result code and nested data holding a list of bank cards; a caller reads
 * getResultData().getBankCards() and takes each card's code and mask. The outer class is not
 * Serializable, while both nested classes are.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CardsResponse {
    private int ResultCode;
    private ResultData ResultData;

    public int getResultCode() {
        return ResultCode;
    }

    public ResultData getResultData() {
        return ResultData;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(ResultData resultData) {
        ResultData = resultData;
    }

    public static class ResultData implements Serializable {
        /**
         * Stays null if never set, so callers must check it before iterating.
         */
        private ArrayList<BankCards> BankCards;

        public ArrayList<BankCards> getBankCards() {
            return BankCards;
        }

        public void setBankCards(ArrayList<ResultData.BankCards> bankCards) {
            BankCards = bankCards;
        }

        /**
         * Only the code and mask have getters; the other card fields can be held but not read
         * through this class.
         */
        public static class BankCards implements Serializable {
            private String CardBankName;
            private int CardCode;
            private String CardDateModify;
            private boolean CardIsMain;
            private String CardMask;
            private int CardStatusCode;
            private int CardTypeCode;
            private String CardTypeName;

            /**
             * An int, so a card without this value reads as 0.
             */
            public int getCardCode() {
                return CardCode;
            }

            public String getCardMask() {
                return CardMask;
            }
        }
    }


}
