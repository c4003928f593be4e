/*
 * Holds a response with two separate blocks of user data: a face_id block with a count, two flags
 * and a list of required files, and a list of RejectedTrraffic offer entries. The SerializedName
 * annotation ties the faceId field to the JSON key face_id for Gson. Boolean and Integer fields
 * are boxed and stay null when their value is missing. Apart from setActive, only getters are
 * declared, so values arrive through deserialization.
 */
package com.calvivel.bistrozaim.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SeparateUserDataResponse extends CommonResponse implements Serializable {

    private ResultData ResultData;

    public ResultData getResultData() {
        return ResultData;
    }

    @Override
    public int getResultCode() {
        return ResultCode;
    }



    public static class ResultData implements Serializable {

        /**
         * Without this annotation Gson would look for the key faceId. The wire name is face_id.
         */
        @SerializedName("face_id")
        FaceId faceId;

        public static class FaceId implements Serializable {
            Integer Count;

            /**
             * Boxed Booleans, so getFaceIDActivated and getFaceIDPrepared return null when absent.
             * Using one directly as an if condition then throws NullPointerException on unboxing.
             */
            Boolean FaceIDActivated;

            Boolean FaceIDPrepared;

            List<RequiredFile> RequiredFiles;

            public static class RequiredFile implements Serializable {

                Integer DocumentTypeCode;
                String Name;
                Integer Number;

                public Integer getDocumentTypeCode() {
                    return DocumentTypeCode;
                }

                public String getName() {
                    return Name;
                }

                public Integer getNumber() {
                    return Number;
                }


            }

            public Integer getCount() {
                return Count;
            }

            public Boolean getFaceIDActivated() {
                return FaceIDActivated;
            }

            public Boolean getFaceIDPrepared() {
                return FaceIDPrepared;
            }

            public List<RequiredFile> getRequiredFiles() {
                return RequiredFiles;
            }

        }

        /**
         * Has no annotation, so under Gson's default naming the JSON key must be exactly
         * rejected_traffic. It stays null when that key is absent.
         */
        List<RejectedTrraffic> rejected_traffic;

        public static class RejectedTrraffic implements Serializable {
            /**
             * Active is a boxed Boolean and can be null, while OfferCode is a primitive that reads
             * 0 when absent.
             */
            Boolean Active ;

            String Description;

            String ImagePath;

            int OfferCode;

            String Url;


            public Boolean getActive() {
                return Active;
            }

            public String getDescription() {
                return Description;
            }

            public String getImagePath() {
                return ImagePath;
            }

            public int getOfferCode() {
                return OfferCode;
            }

            public String getUrl() {
                return Url;
            }

            /**
             * The only setter declared in this file, so Active is the one value callers can change
             * after decoding.
             */
            public void setActive(Boolean active) {
                Active = active;
            }
        }



        public FaceId getFaceId() {
            return faceId;
        }

        public List<RejectedTrraffic> getRejected_traffic() {
            return rejected_traffic;
        }

    }




}
