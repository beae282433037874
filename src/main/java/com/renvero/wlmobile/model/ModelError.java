/*
 * Pairs a numeric error id with a fallback message, and maps known ids to localized texts through
 * the ErrorType enum. getDialog ties the two together: it looks the id up in ErrorType and, on a
 * match, replaces the stored message with the localized text. It then builds a DialogCustom titled
 * with the error string, showing that message and one OK button. Ids with no matching constant
 * keep whatever message was passed to the constructor or to setMessage.
 */
package com.renvero.wlmobile.model;

import android.app.Dialog;
import android.content.Context;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.dialog.DialogCustom;

public class ModelError {
    private final static String TAG = ModelError.class.getSimpleName();
    /**
     * Matched against ErrorType codes by getDialog; message is the text shown when no code
     * matches.
     */
    private int id;
    private String message;

    public ModelError(int id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Each constant supplies its own numeric code and reads its text from a string resource
     * through the given Context, so the text follows the app's current locale.
     */
    public enum ErrorType {
        /**
         * OK also has a code, so an id of 1 matches in getDialog and its text is shown under the
         * error title.
         */
        OK {
            public int getCode() {
                return 1;
            }

            public String getText(Context context) {
                return context.getString(R.string.kSSCodeOK);
            }
        },
        INVALID_SECURITY_KEY {
            public int getCode() {
                return 1000;
            }

            public String getText(Context context) {
                return context.getString(R.string.kSSCodeInvalidSecurityKey);
            }
        },
        INTERNAL_ERROR {
            public int getCode() {
                return 1001;
            }

            public String getText(Context context) {
                return context.getString(R.string.kSSCodeInternalError);
            }
        },
        PARAMETERS_REQUIRED {
            public int getCode() {
                return 1002;
            }

            public String getText(Context context) {
                return context.getString(R.string.kSSCodeParametersRequired);
            }
        },
        LOCATION_GUID_IS_INVALID {
            public int getCode() {
                return 1003;
            }

            public String getText(Context context) {
                return context.getString(R.string.kSSCodeInvalidGuid);
            }
        },
        DEVICE_NOT_FOUND {

            @Override
            public int getCode() {
                return 1004;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.error_device_not_found);
            }
        },
        EMPLOYEE_NOT_FOUND {

            @Override
            public int getCode() {
                return 1005;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.kSSCodeEmployeeNotFound);
            }
        },
        ORDER_NOT_FOUND {

            @Override
            public int getCode() {
                return 1006;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.kSSCodeOrderNotFound);
            }
        },
        COMPANY_NOT_FOUND {

            @Override
            public int getCode() {
                return 1007;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.kSSCodeCompanyNotFound);
            }
        },

        EMPLOYEE_PIN_REQUIRED {

            @Override
            public int getCode() {
                return 1008;
            }

            @Override
            public String getText(Context context) {

                return context.getString(R.string.kSSCodeEmployeePinRequired);
            }
        },
        /**
         * Lookups compare code values, not positions, so the jump in codes after 1008 has no
         * effect on matching.
         */
        UNRECOGNIZED_EMPLOYEE_PIN {

            @Override
            public int getCode() {
                return 1025;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.kSSCodeUnrecognizedEmployeePIN);
            }
        },
        UNRECOGNIZED_DEVICE_TYPE {

            @Override
            public int getCode() {
                return 1026;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.kSSCodePUnrecognizedDeviceType);
            }
        },
        MOBILE_DEVICE_NOT_FOUND {

            @Override
            public int getCode() {
                return 1008;
            }

            @Override
            public String getText(Context context) {
                return context.getString(R.string.kSSCodeMobileDeviceNotFound);
            }
        };

        public abstract int getCode();

        public abstract String getText(Context context);



        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * argument, or null when none does; for example, 1003 gives LOCATION_GUID_IS_INVALID and
         * 42 gives null.
         */
        public static ErrorType getErrorByCode(int code) {
            for (ErrorType error : ErrorType.values()) {
                if (error.getCode() == code)
                    return error;
            }
            return null;
        }

        /**
         * Does the same scan but returns the text directly, and gives an empty string instead of
         * null for an unknown code, so callers can display the result without a null check.
         */
        public static String getTextByCode(Context context, int errorCode) {
            for (ErrorType rc : ErrorType.values()) {
                if (rc.getCode() == errorCode) {
                    return rc.getText(context);
                }
            }
            return "";
        }
    }

    /**
     * Returns an error dialog; for known codes the message is replaced
     * by the localized text of that code.
     */
    public Dialog getDialog(Context context) {
        ErrorType error = ErrorType.getErrorByCode(this.getId());
        // setMessage changes this object, so the localized text stays in place after the dialog is
        // built and later getMessage calls return it.
        if(error != null)
            this.setMessage(error.getText(context));


        DialogCustom dialog = new DialogCustom(context);
        dialog.setTitle(context.getString(R.string.error));
        dialog.setMessage(this.getMessage());
        // The only button added is labelled with the OK string and is given no listener of its
        // own.
        dialog.setNegativeButton(context.getString(R.string.OK), null);

        // The dialog is returned without being shown; the caller decides when to display it.
        return dialog;
    }
}
