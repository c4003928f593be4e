/*
 * Response with a result code and nested data giving the new order's number and a delay in days
 * before a new credit order.
 */
package com.calvivel.bistrozaim.api.response;

public class CreateOrderResponse {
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

    public static class ResultData{

        /**
         * Returns null when no delay was set.
         */
        public Integer getDelayDayBeforeNewCreditOrder() {
            return DelayDayBeforeNewCreditOrder;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            OrderNumber = orderNumber;
        }

        /**
         * An Integer, so it is null when absent rather than 0; callers that unbox it to int must
         * check for null first, or they get a NullPointerException.
         */
        private Integer DelayDayBeforeNewCreditOrder;

        private String OrderNumber;
    }
}
