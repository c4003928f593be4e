/*
 * Validates text typed into form fields against regular-expression patterns and shows the outcome
 * on Material TextInputLayout error slots. validatePattern is the core: it removes spaces unless
 * told to keep them, runs matches, and wraps the outcome in a ValidationResult. The watch methods
 * build on it. Each takes an RxBinding text-change stream, debounces it by 500 ms, moves to the
 * Android main thread, and maps each value to a validity Boolean while setting or clearing the
 * layout error. The list builders fill shared static lists of patterns and messages, and callers
 * pair those lists by index.
 */
package com.calvivel.bistrozaim.validation2;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.validation.InputFieldHolder;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormValidator {

    /**
     * Only requires the text to start with "+38". Anything may follow, so this is the first and
     * loosest of the three phone stages.
     */
    public static String phonePrefixPattern = "^(\\+38).*";
    /**
     * Second phone stage: after "+38" comes an optional space, a "0", and then one of the listed
     * two-digit codes. Anything may follow the code.
     */
    public static String phoneOperatorPattern = "^(\\+38)(\\s)?0(39|67|68|96|97|98|50|66|95|99|63|73|91|92|93|94).*";
    /**
     * Full phone form, traced for "+380671234567": "+38", no space, "0", "67", then "123", "45"
     * and "67". Because validatePattern removes spaces by default, "+38 067 123 45 67" also
     * passes.
     */
    public static String phoneNumberPattern = "^(\\+38)(\\s)?0(39|67|68|96|97|98|50|66|95|99|63|73|91|92|93|94)(\\s)?\\d{3}(\\s)?\\d{2}(\\s)?\\d{2}$";
    public static String passwordPattern = "^.{6,64}$";
    /**
     * The character class holds the listed Cyrillic letters plus hyphen and apostrophe. Of the
     * soft sign, only the lowercase "ь" is included.
     */
    public static String namePattern = "^[-\'АБВГДЕЖЗЙКЛМНОПРСТУФХЦЧШЩЮЯІИҐЇЄабвгдежзйклмнопрстуфхцчшщюяіиґїєь]+$"; //имя - любое количество (но не ноль) букв
    public static String nameLengthPattern = "^[-\'АБВГДЕЖЗЙКЛМНОПРСТУФХЦЧШЩЮЯІИҐЇЄабвгдежзйклмнопрстуфхцчшщюяіиґїєь]{2,64}$";
    public static String twoLetterPattern = "^[-\'АБВГДЕЖЗЙКЛМНОПРСТУФХЦЧШЩЮЯІИҐЇЄабвгдежзйклмнопрстуфхцчшщюяіиґїєь]{2}$";
    /**
     * Adds space and dot to the name class. Spaces only count when keepSpaces is true, because
     * otherwise validatePattern removes them before matching.
     */
    public static String fullNamePattern = "^[-\'АБВГДЕЖЗЙКЛМНОПРСТУФХЦЧШЩЮЯІИҐЇЄабвгдежзйклмнопрстуфхцчшщюяіиґїєь .]+$";
    public static String fullNameLengthPattern = "^[-\'АБВГДЕЖЗЙКЛМНОПРСТУФХЦЧШЩЮЯІИҐЇЄабвгдежзйклмнопрстуфхцчшщюяіиґїєь .]{2,64}$";
    public static String maxLengthPattern = ".{1,64}$";
    public static String positiveIntegerPattern = "^0*[1-9]\\d*$";//будет возвращать true только на целые положительные цифры, без дробной части и знака '-' перед ними.
    public static String tenCharPattern = ".{10}$";
    public static String phone10DigitsPattern = "^\\d{10}$";
    public static String digits9Pattern = "^\\d{9}$";
    public static String twoDigitsPattern = "^\\d{2}$";
    /**
     * Example: "12345678-12345", which is eight digits, a hyphen and five digits.
     */
    public static String passportPattern = "^\\d{8}(-)\\d{5}$";
    public static String sixDigitsPattern = "^\\d{6}$";
    public static String fourDigitsPattern = "^\\d{4}$";
    public static String digitsRangePattern = "^\\d{3,6}$";
    /**
     * At least four ASCII letters, digits or underscores, with no upper limit.
     */
    public static String loginPattern = "^[A-Za-z0-9_]{4,}$";
    public static String emailPattern = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{2,})$";
    /**
     * Its phone branch allows no spaces: "+380", a listed code, then exactly seven digits, for
     * example "+380671234567".
     */
    public static String emailOrPhonePattern = "^(([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{2,}))|((\\+38)0(39|67|68|96|97|98|50|66|95|99|63|73|91|92|93|94)\\d{7})+)$";
    public static String emailOrPhoneLoosePattern = "^([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.])|((38)0(39|67|68|96|97|98|50|66|95|99|63|73|91|92|93|94)\\d{7})+$";
    public static String fiveDigitsPattern = "^\\d{5}$";
    /**
     * One or more digits, optionally followed by a single Cyrillic letter, for example "12А" or
     * "7".
     */
    public static String houseNumberPattern = "^(\\d+)([АБВГДЕЖЗЙКЛМНОПРСТУФХЦЧШЩЮЯІИЁҐЇЄЬЪЫабвгдежзйклмнопрстуфхцчшщюяіиґїєь]{1})?$";
    /**
     * These static lists are replaced with fresh instances by the builder methods below. A caller
     * holding an earlier list keeps it, while the field moves on to the new one.
     */
    public static ArrayList<String> nameErrors = new ArrayList<>();
    public static ArrayList<String> phoneErrors = new ArrayList<>();
    public static ArrayList<String> namePatterns = new ArrayList<>();
    public static ArrayList<String> surnameErrors = new ArrayList<>();
    public static ArrayList<String> patronymicErrors = new ArrayList<>();
    public static ArrayList<String> phonePatterns = new ArrayList<>();


    /**
     * Builds two messages and stores them in the surnameErrors field, so this method and
     * surnameErrors() overwrite the same static list.
     */
    public static ArrayList<String> companyNameErrors(Context context) {
        surnameErrors = new ArrayList<>();
        surnameErrors.add(context.getString(R.string.data_correct_name));
        // String.format inserts the field's label from resources into the correct_name_symbol
        // template.
        surnameErrors.add(String.format(context.getString(R.string.correct_name_symbol), context.getString(R.string.company_name)));
        return surnameErrors;
    }

    /**
     * The two messages are in the same order as the two entries from namePatterns(), so index i of
     * each list belongs together.
     */
    public static ArrayList<String> patronymicErrors(Context context) {
        patronymicErrors = new ArrayList<>();
        patronymicErrors.add(String.format(context.getString(R.string.correct_name), context.getString(R.string.patronymic)));
        patronymicErrors.add(String.format(context.getString(R.string.correct_name_symbol), context.getString(R.string.patronymic)));
        return patronymicErrors;
    }

    public static ArrayList<String> surnameErrors(Context context) {
        surnameErrors = new ArrayList<>();
        surnameErrors.add(String.format(context.getString(R.string.correct_name), context.getString(R.string.surname)));
        surnameErrors.add(String.format(context.getString(R.string.correct_name_symbol), context.getString(R.string.surname)));
        return surnameErrors;
    }

    /**
     * Three messages in the order the list watchers check them against phonePatterns(): format,
     * then operator code, then the full number.
     */
    public static ArrayList<String> phoneErrors(Context context) {
        phoneErrors = new ArrayList<>();
        phoneErrors.add(context.getString(R.string.correct_phone_format));
        phoneErrors.add(context.getString(R.string.correct_phone_code));
        phoneErrors.add(context.getString(R.string.correct_phone_incorrect));
        return phoneErrors;
    }

    public static ArrayList<String> nameErrors(Context context) {
        nameErrors = new ArrayList<>();
        nameErrors.add(String.format(context.getString(R.string.correct_name), context.getString(R.string.name)));
        nameErrors.add(String.format(context.getString(R.string.correct_name_symbol), context.getString(R.string.name)));
        return nameErrors;
    }

    /**
     * The order matters: list watchers check pattern i and report errorAction entry i on the first
     * failure.
     */
    public static ArrayList<String> namePatterns() {
        namePatterns = new ArrayList<>();
        namePatterns.add(namePattern);
        namePatterns.add(nameLengthPattern);
        return namePatterns;
    }

    public static ArrayList<String> phonePatterns() {
        phonePatterns = new ArrayList<>();
        phonePatterns.add(phonePrefixPattern);
        phonePatterns.add(phoneOperatorPattern);
        phonePatterns.add(phoneNumberPattern);
        return phonePatterns;
    }

    /**
     * Writes to the namePatterns field as well, so it replaces whatever namePatterns() stored
     * there last.
     */
    public static ArrayList<String> fullNamePatterns() {
        namePatterns = new ArrayList<>();
        namePatterns.add(fullNamePattern);
        namePatterns.add(fullNameLengthPattern);
        return namePatterns;
    }

    /**
     * Delegates with keepSpaces false, so spaces are removed and the first debounced value is
     * skipped.
     */
    public static Observable<Boolean> watchFieldLenient(EditText field, TextInputLayout layout, String errorAction, String patternChecked) {
        return watchFieldSkipFirst(field, layout, errorAction, patternChecked, false);
    }

    /**
     * Emits validity only: the layout error is cleared on every value and never set, so nothing is
     * shown to the user.
     */
    public static Observable<Boolean> watchField(EditText field, TextInputLayout layout, String errorAction, String patternChecked) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field)
                .debounce(500, TimeUnit.MILLISECONDS)
	            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .skip(1)
                .map(charSequence -> {
                            // Appending "" turns the CharSequence into a String for
                            // validatePattern.
                            ValidationResult<String> validationResult = validatePattern(charSequence + "", patternChecked, errorAction);
                            layout.setError(null);
                            layout.setErrorEnabled(false);
                            return validationResult.isValid();
                        }
                );
    }

    /**
     * Despite the name, this only sets keepSpaces to false. It delegates to watchFieldImmediate,
     * so the text present at subscription is validated too.
     */
    public static Observable<Boolean> watchFieldTrimmed(EditText field, TextInputLayout layout, String errorAction, String patternChecked) {
        boolean keepSpaces = false;
        return watchFieldImmediate(field, layout, errorAction, patternChecked, keepSpaces);
    }

    /**
     * A failed match shows its message only while layout.isErrorEnabled() is false; a passing value clears the
     * error.
     */
    public static Observable<Boolean> watchFieldSkipFirst(EditText field, TextInputLayout layout, String errorAction, String patternChecked, boolean keepSpaces) {

        // textChanges emits the current text on subscribe. skip(1) comes after debounce, so it
        // drops the first value that survives the 500 ms quiet period. That is the initial text
        // unless typing follows within that window.
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field)
                .debounce(500, TimeUnit.MILLISECONDS)
		        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .skip(1)
                .map(charSequence -> {
                            ValidationResult<String> validationResult = validatePattern(charSequence + "", patternChecked, errorAction, keepSpaces);
                            if (!validationResult.isValid()) {
                                try {
                                    // Once an error is showing, a later failure with a different
                                    // pattern message does not replace it. Only a passing value
                                    // resets the layout.
                                    if (!layout.isErrorEnabled()) {
                                        layout.setErrorEnabled(true);
                                        layout.setError(validationResult.getMessage());
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                layout.setError(null);
                                layout.setErrorEnabled(false);
                            }
                            return validationResult.isValid();
                        }
                );
    }

    /**
     * Checks every pattern in the holder in order and returns false at the first failure. The
     * error slot is cleared first and never set here. The error list must have at least as many
     * entries as the pattern list.
     */
    public static Observable<Boolean> watchFieldGroup(InputFieldHolder fieldHolder) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(fieldHolder.getEditText())
                .debounce(500, TimeUnit.MILLISECONDS)
		        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .skip(1)
                .map(charSequence -> {
                            fieldHolder.getInputLayout().setError(null);
                            fieldHolder.getInputLayout().setErrorEnabled(false);
                            for (int i = 0; i < fieldHolder.getPatternList().size(); i++) {
                                // Each pattern is paired with the error message at the same index.
                                ValidationResult<String> validationResult = validatePattern(charSequence + "", fieldHolder.getPatternList().get(i), fieldHolder.getErrorList().get(i));
                                if (!validationResult.isValid()) {
                                    return false;
                                }
                            }
                            return true;
                        }
                );
    }

    public static Observable<Boolean> watchFieldListImmediate(EditText field, TextInputLayout layout, ArrayList<String> errorAction, ArrayList<String> patternsChecked) {
        boolean keepSpaces = false;
        return watchFieldListImmediateChecked(field, layout, errorAction, patternsChecked, keepSpaces);
    }

    /**
     * There is no skip step, so the text present at subscription is checked at once and can show
     * an error before the user types.
     */
    public static Observable<Boolean> watchFieldListImmediateChecked(EditText field, TextInputLayout layout, ArrayList<String> errorAction, ArrayList<String> patternsChecked, boolean keepSpaces) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field).debounce(500, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(charSequence -> {
            ValidationResult<String> validationResult = null;
            // Patterns are tried in list order, and the loop stops at the first failure. The error
            // is cleared on each pass, so only the failing pattern's message remains. For
            // phonePatterns() with "+37...", stage one fails and its format message is shown.
            for (int i = 0; i < patternsChecked.size(); i++) {
                validationResult = FormValidator.validatePattern(charSequence + "", patternsChecked.get(i), errorAction.get(i), keepSpaces);
                layout.setError(null);
                layout.setErrorEnabled(false);
                if (!validationResult.isValid()) {
                    try {
                        layout.setErrorEnabled(true);
                        layout.setError(validationResult.getMessage());
                    } catch (Exception e) {
                    }
                    break;
                }
            }
            return validationResult.isValid();
        });
    }


    public static Observable<Boolean> watchFieldList(EditText field, TextInputLayout layout, ArrayList<String> errorAction, ArrayList<String> patternsChecked) {
        boolean keepSpaces = false;
        return watchFieldListChecked(field, layout, errorAction, patternsChecked, keepSpaces);
    }

    /**
     * Same loop as watchFieldListImmediateChecked, but skip(1) drops the first debounced value.
     */
    public static Observable<Boolean> watchFieldListChecked(EditText field, TextInputLayout layout, ArrayList<String> errorAction, ArrayList<String> patternsChecked, boolean keepSpaces) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field)
                .debounce(500, TimeUnit.MILLISECONDS)
		        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .skip(1)
                .map(charSequence -> {
                    ValidationResult<String> validationResult = null;
                    for (int i = 0; i < patternsChecked.size(); i++) {
                        validationResult = validatePattern(charSequence + "", patternsChecked.get(i), errorAction.get(i), keepSpaces);
                        layout.setError(null);
                        layout.setErrorEnabled(false);
                        if (!validationResult.isValid()) {
                            try {
                                layout.setErrorEnabled(true);
                                layout.setError(validationResult.getMessage());
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                    return validationResult.isValid();
                });
    }

    /**
     * The layout may be null. Validation still runs and the Boolean is still emitted, and only the
     * error display is left out.
     */
    public static Observable<Boolean> watchFieldOptionalLayout(EditText field, TextInputLayout layout, String errorAction, String patternChecked) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field)
                .debounce(500, TimeUnit.MILLISECONDS)
		        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .skip(1)
                .map(charSequence -> {
                            ValidationResult<String> validationResult = validatePattern(charSequence + "", patternChecked, errorAction);
                            if (!validationResult.isValid()) {
                                try {
                                    if (layout != null && !layout.isErrorEnabled()) {
                                        layout.setErrorEnabled(true);
                                        layout.setError(validationResult.getMessage());
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                if (layout != null) {
                                    layout.setError(null);
                                    layout.setErrorEnabled(false);
                                }
                            }
                            return validationResult.isValid();
                        }
                );
    }


    /**
     * Acts only while the field is empty: gaining focus shows errorText in a grey colour, and
     * losing focus clears it. A non-empty field's error is left as it is.
     */
    public static void bindFocusError(EditText field, TextInputLayout layout, String errorText, Context context) {
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (field.getText().toString().isEmpty()) {
                if (hasFocus) {
                    layout.setError(errorText);
                    // setError runs first so that the layout's error view holds this text when it
                    // is recoloured.
                    setErrorTextColor(layout, context.getResources().getColor(R.color.black_opacity_38));
                } else {
                    layout.setError(null);
                }
            }
        });
    }

    // Recolours the error text through the layout's private error view.
    public static void setErrorTextColor(TextInputLayout layout, int errorColor) {
        // Reads the private error TextView from the layout and writes its private current-colour
        // field. If either field is missing, the exception is printed and the colour stays as it
        // was.
        try {
            Field errorTextView = TextInputLayout.class.getDeclaredField("mErrorView");
            errorTextView.setAccessible(true);
            TextView mErrorView = (TextView) errorTextView.get(layout);

            Field mCurTextColor = TextView.class.getDeclaredField("mCurTextColor");
            mCurTextColor.setAccessible(true);
            mCurTextColor.set(mErrorView, errorColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ValidationResult<String> matchConfirmation(String text, String confirmation, String message) {
        // Plain equals, so the comparison is case-sensitive and exact, and text must not be null.
        if (text.equals(confirmation)) {
            return ValidationResult.success(confirmation);
        }
        // The confirmation value is passed as the item, and the message becomes the error shown by
        // watchConfirmation.
        return ValidationResult.failure(message, confirmation);
    }

    /**
     * No skip(1) step here, unlike watchFieldSkipFirst. keepSpaces is forwarded as validatePattern's
     * flag.
     */
    public static Observable<Boolean> watchFieldImmediate(EditText field, TextInputLayout layout, String errorAction, String patternChecked, boolean keepSpaces) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(field)
                .debounce(500, TimeUnit.MILLISECONDS)
		        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(charSequence -> {
                            ValidationResult<String> validationResult = validatePattern(charSequence + "", patternChecked, errorAction, keepSpaces);
                            if (!validationResult.isValid()) {
                                try {
                                    if (!layout.isErrorEnabled()) {
                                        layout.setErrorEnabled(true);
                                        layout.setError(validationResult.getMessage());
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                layout.setError(null);
                                layout.setErrorEnabled(false);
                            }
                            return validationResult.isValid();
                        }
                );
    }

    /**
     * Three-argument form: spaces are always removed before matching.
     */
    public static ValidationResult<String> validatePattern(String text, String patternChecked, String errorMessage) {

        boolean keepSpaces = false;
        return validatePattern(text, patternChecked, errorMessage, keepSpaces);
    }

    // Spaces are stripped before matching unless the flag is set.
    public static ValidationResult<String> validatePattern(String text, String patternChecked, String errorMessage, boolean keepSpaces) {
        if (!keepSpaces) {
            // replaceAll with a regex of one space removes only that character, not tabs or other
            // whitespace. For example, "+38 067 123 45 67" becomes "+380671234567".
            text = text.replaceAll(" ", "");
        }
        if (matches(text, patternChecked)) {
            // The successful result wraps the text after spaces were removed, not the raw input.
            return ValidationResult.success(text);
        }
        return ValidationResult.failure(errorMessage, text);
    }

    /**
     * Listens only to the confirmation field, so editing the first field alone does not re-run the
     * check. Here skip(1) comes before debounce, so the initial text is dropped whatever the
     * timing.
     */
    public static Observable<Boolean> watchConfirmation(EditText field, EditText confirmationField, TextInputLayout layout, String message) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(confirmationField)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
		        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(charSequence -> {
                     // Reads the first field's current text at the moment each confirmation value
                     // arrives.
                     ValidationResult<String> result = matchConfirmation(field.getText().toString(), charSequence + "", message);
                            layout.setError(null);
                            layout.setErrorEnabled(false);
                            if (!result.isValid()) {
                                try {
                                    layout.setErrorEnabled(true);
                                    layout.setError(result.getMessage());
                                } catch (Exception e) {
                                }
                            }
                            return result.isValid();
                        }
                );
    }


    /**
     * The pattern is compiled on every call. find accepts a match anywhere in the text, so only
     * patterns anchored with ^ and $ constrain the whole value.
     */
    public static boolean matches(String text, String patternChecked) {
        final Pattern pattern = Pattern.compile(patternChecked);
        final Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }


}
