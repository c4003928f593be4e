/*
 * Turns failed API results into user feedback: nothing for code 500, a retry toast for 1000, a
 * full-screen error for 1001, 1002 or an unreadable HTTP body, and otherwise an ErrorInfo passed
 * to the caller's ActivityActionListener with the caller's errorId. handleCommonResponse and
 * handleThrowable feed one integer into handleErrorCode. handleHttpResponse checks the HTTP status
 * first and then the body's result code, and both paths can reach openErrorScreen.
 * showResultCodeToast separately maps body result codes to toasts.
 */
package com.calvivel.bistrozaim.api.errorhandling;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.activity.NoInternetActivity;
import com.calvivel.bistrozaim.analytics.SelectContentTracker;
import com.calvivel.bistrozaim.api.ErrorInfo;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.callback.ActivityActionListener;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiErrorHandler {


    /**
     * Routes on the result code inside the body, not on any HTTP status.
     */
    public static void handleCommonResponse(CommonResponse response, Context context, ActivityActionListener listener, int errorId) {
        handleErrorCode(response.getResultCode(), context, listener, errorId);

    }

    /**
     * Only statuses other than 500, 1001, 1002, 400 and 401 go on to read the body's own result
     * code.
     */
    public static void handleHttpResponse(Response<?> response, Context context, ActivityActionListener listener, int errorId) {

        int resultCode = response.code();
        // Status 500 returns with no log, toast or callback.
        if (resultCode == 500) return;
        String message = response.message();
        timber.log.Timber.d("parseError: " + resultCode + " " + message);
        switch (resultCode) {
            case 1001:
            case 1002:
                openErrorScreen(context, resultCode, message);
                break;
            default:
                switch (resultCode) {
                    case 401:
                    case 400:
                        listener.onApiError(new ErrorInfo(resultCode, message), errorId);
                        return;
                    default:
                        ErrorInfo errorInfo;
                        try {
                            // A null body or a body of another type throws before message is
                            // overwritten, so the catches below open the error screen with the
                            // HTTP status and reason phrase; for example, status 403 with a null
                            // body shows the you_are_blocked text.
                            CommonResponse body = (CommonResponse) response.body();
                            resultCode = body.getResultCode();
                            // Past this point the listener gets the body's result code with the
                            // error_blocked_user text, whatever the body said.
                            message = context.getString(R.string.error_blocked_user);
                            if (resultCode == 1000) {
                                Toast.makeText(context, context.getString(R.string.error_server_connection_retry), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            errorInfo = new ErrorInfo(resultCode, message);
                        } catch (ClassCastException e) {
                            openErrorScreen(context, resultCode, message);
                            return;
                        } catch (NullPointerException e) {
                            openErrorScreen(context, resultCode, message);
                            return;
                        }
                        listener.onApiError(errorInfo, errorId);
                }
        }

    }

    /**
     * Logs the code and message under type_error, then opens NoInternetActivity with only a descr
     * extra: you_are_blocked for 403, and the unknown-error text for any other code.
     */
    static void openErrorScreen(Context context, int resultCode, String message) {
        SelectContentTracker.logSelectContent(FirebaseAnalytics.getInstance(context),
                "type_error",
                "" + resultCode,
                message);
        Intent intent = new Intent(context, NoInternetActivity.class);
        final String unknownErrorText = context.getString(R.string.error_server_unknown);
        intent.putExtra("descr", 403 == resultCode ? context.getString(R.string.you_are_blocked) : unknownErrorText);
        context.startActivity(intent);
    }

    public static void showResultCodeToast(CommonResponse response, Context context, String message) {
        // Any exception, such as one from a null response, is caught and dropped. The code sets
        // below do not overlap, so at most one toast shows per call.
        try {
            if (response.getResultCode() == 201 || response.getResultCode() == 202 || response.getResultCode() == 1000) {
                Toast.makeText(context, R.string.check_fields, Toast.LENGTH_SHORT).show();
            }

            if (response.getResultCode() == 322 || response.getResultCode() == 302 || response.getResultCode() == 301
                    || response.getResultCode() == 320) {
                Toast.makeText(context, context.getString(R.string.error_server_connection_retry), Toast.LENGTH_SHORT).show();
            }

            if (response.getResultCode() == 103) {
                Toast.makeText(context, context.getString(R.string.error_photo_not_correct_format), Toast.LENGTH_SHORT).show();
            }

            if (response.getResultCode() == 104) {
                Toast.makeText(context, context.getString(R.string.error_photo_too_big_size), Toast.LENGTH_SHORT).show();
            }

            // Only these photo upload codes are also logged to analytics, with the caller's
            // message.
            if (response.getResultCode() == 105 || response.getResultCode() == 102
                    || response.getResultCode() == 100 || response.getResultCode() == 101) {
                Toast.makeText(context, context.getString(R.string.photo_error_upload), Toast.LENGTH_SHORT).show();
                SelectContentTracker.logSelectContent(FirebaseAnalytics.getInstance(context),
                        "type_error",
                        "" + response.getResultCode(),
                        message);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Any throwable other than retrofit2.HttpException produces no feedback.
     */
    public static void handleThrowable(Throwable throwable, Context context, ActivityActionListener listener, int errorId) {
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            handleErrorCode(exception.code(), context, listener, errorId);
        }
    }

    /**
     * Here message is always the error_blocked_user text, and 400 and 401 end in the same listener
     * call as every other code outside 500, 1000, 1001 and 1002.
     */
    static void handleErrorCode(int resultCode, Context context, ActivityActionListener listener, int errorId) {
        if (resultCode == 500) return;
        String message = context.getString(R.string.error_blocked_user);
        timber.log.Timber.d("parseError: " + resultCode + " " + message);
        switch (resultCode) {
            case 1001:
            case 1002:
                // Only 1001 and 1002 get here, so on this path the screen never shows the 403
                // text.
                openErrorScreen(context, resultCode, message);
                break;
            default:
                switch (resultCode) {
                    case 401:
                    case 400:
                        listener.onApiError(new ErrorInfo(resultCode, message), errorId);
                        return;
                    case 1000:
                        Toast.makeText(context, context.getString(R.string.error_server_connection_retry), Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        listener.onApiError(new ErrorInfo(resultCode, message), errorId);
                }
        }

    }

}
