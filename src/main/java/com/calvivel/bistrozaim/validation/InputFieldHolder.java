/*
 * Pairs a text field and its input layout with lists of patterns and error texts. The single-value
 * constructor wraps one pattern and one error text in new one-element lists. The list constructor
 * stores the given lists themselves, so later changes by the caller show up here.
 */
package com.calvivel.bistrozaim.validation;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class InputFieldHolder {
    EditText editText;
    TextInputLayout inputLayout;
    ArrayList<String> patternList;
    ArrayList<String> errorList;

    public InputFieldHolder(EditText editText, TextInputLayout inputLayout, String errorText, String pattern) {
        this.editText = editText;
        this.inputLayout = inputLayout;
        patternList = new ArrayList<>();
        // The pattern and the error text each sit at index 0 of their own list.
        patternList.add(pattern);
        errorList = new ArrayList<>();
        errorList.add(errorText);
    }

    public InputFieldHolder(EditText editText, TextInputLayout inputLayout, ArrayList<String> errorText, ArrayList<String> pattern) {
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.patternList = pattern;
        this.errorList = errorText;
    }

    public EditText getEditText() {
        return editText;
    }

    public ArrayList<String> getErrorList() {
        return errorList;
    }

    public ArrayList<String> getPatternList() {
        return patternList;
    }

    public TextInputLayout getInputLayout() {
        return inputLayout;
    }
}
