/*
 * Text helpers: a clickable span over part of a string, a SHA-1 hex digest, and two TextWatchers
 * that insert separators while the user types.
 */
package com.calvivel.bistrozaim.helpers;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.security.MessageDigest;

public class TextFormatUtils {
    public static void setClickableSpan(TextView txtView, String string, String spanText, ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(string);
        // The span runs from the first occurrence to the end of the last one. spanText must
        // occur, otherwise indexOf returns -1 and setSpan throws.
        ss.setSpan(clickableSpan, string.indexOf(spanText), string.lastIndexOf(spanText) + spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txtView.setText(ss);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String sha1(String input) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            // The result is 40 lowercase hex characters for any input string, or null if the
            // digest fails.
            byte[] result = mDigest.digest(input.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
                // zero: byte 0x0a gives "10a", then "0a".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static class CardDashWatcher implements TextWatcher {
        /**
         * Holds the last character seen before each change; it stays "" until the text is longer
         * than one character.
         */
        String lastText = "";
        EditText editText;

        public CardDashWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int strLength = editText.getText().toString().length();
            if (strLength > 1) {
                lastText = editText.getText().toString().substring(strLength - 1);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int strLength = editText.getText().toString().length();
            // When the text reaches exactly 8 characters a dash is appended, unless the last
            // character before the change was a dash. Deleting back from 9 characters to 8
            // therefore does not re-add it. The append re-enters this watcher at length 9, which
            // adds nothing.
            if (!lastText.equals("-")) {
                if (strLength == 8) {
                    editText.append("-");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    public static class SpaceGroupingWatcher implements TextWatcher {
        private String previousText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            String currentText = editable.toString();

            // Avoid an endless loop when the replacement below calls this watcher again
            if (previousText.equals(currentText)) {
                return;
            }

            // Get current text without any spaces
            String unspacedText = currentText.replace(" ", "");

            StringBuilder resultText = new StringBuilder();

            for (int i = 0; i < unspacedText.length(); i++) {
                // Add a space after 3,6,9 and 11 digit
                if (i > 0 && (i == 3 || i == 6 || i == 9 || i == 11)) {
                    resultText.append(" ");
                }

                resultText.append(unspacedText.charAt(i));
            }

            // Update previousText for the next time we are called
            previousText = resultText.toString();

            // Update the text with the spaced version
            editable.replace(0, editable.length(), previousText);
        }
    }
}
