/*
 * Three two-digit fields that together take a six-digit SMS code and report it to one
 * MessageCallback. Typing two digits in a field moves focus forward, and a delete that leaves the
 * second or third field empty moves it back. Pasting six or more characters into any field spreads
 * the first six across all three through fillCode. A combined validator reports each change in
 * whether all three fields pass via onResult, and Done on the last field sends the code via
 * onMessage, both in the dashed form from getResultSms.
 */
package com.calvivel.bistrozaim.ui.smsView;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callbacks.MessageCallback;
import com.calvivel.bistrozaim.validation2.FormValidator;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

public class SmsCodeView extends ConstraintLayout implements View.OnKeyListener, TextView.OnEditorActionListener {
    /**
     * Fields keyed by view id in insertion order; only used to look up the third field when
     * attaching the editor listener.
     */
    private LinkedHashMap<Integer, AppCompatEditText> editTexts;
    /**
     * One digits-only key listener shared by all three fields, so typed input is limited to 0-9.
     */
    private DigitsKeyListener digitsListener;
    AppCompatEditText codeField1;
    AppCompatEditText codeField2;
    AppCompatEditText codeField3;
    /**
     * Receives validity results and the submitted code; set through setOnSubmitListener.
     */
    private MessageCallback submitListener;

    public SmsCodeView(Context context, AttributeSet set) {
        super(context, set);

        inflate(context, R.layout.sms_view, this);
        editTexts = new LinkedHashMap<>();
        digitsListener = DigitsKeyListener.getInstance("0123456789");

        codeField1 = findViewById(R.id.etSms1);
        codeField2 = findViewById(R.id.etSms2);
        codeField3 = findViewById(R.id.etSms3);

        configureField(codeField1, false);
        configureField(codeField2, false);
        // Only the third field gets the Done action, and it is also the only field given the
        // editor listener below.
        configureField(codeField3, true);

        addCodeWatchers();

        codeField1.setOnKeyListener(this);
        codeField2.setOnKeyListener(this);
        codeField3.setOnKeyListener(this);


        editTexts.put(codeField1.getId(), codeField1);
        editTexts.put(codeField2.getId(), codeField2);
        editTexts.put(codeField3.getId(), codeField3);

        editTexts.get(codeField3.getId()).setOnEditorActionListener(this);

        // Each validator checks one field against twoDigitsPattern; combineLatest emits only after
        // all three have emitted, then the AND of the latest results, and distinctUntilChanged
        // drops repeats so each flip between valid and invalid is reported once.
        Observable.combineLatest(
                FormValidator.watchFieldOptionalLayout(codeField1,
                        null, context.getString(R.string.wrong_sms), FormValidator.twoDigitsPattern),
                FormValidator.watchFieldOptionalLayout(codeField2,
                        null, context.getString(R.string.wrong_sms), FormValidator.twoDigitsPattern),
                FormValidator.watchFieldOptionalLayout(codeField3,
                        null, context.getString(R.string.wrong_sms), FormValidator.twoDigitsPattern),
                (firstValid, secondValid, thirdValid) -> firstValid && secondValid && thirdValid)
                .distinctUntilChanged()
                .subscribe(validForm -> {
                    // Every change reports false first, then true when valid, so the listener ends
                    // on the current state. submitListener is called here without a null check, so
                    // it has to be set before the combined result first emits.
                    String sms = getResultSms();
                    submitListener.onResult(false, sms);
                    if (validForm) {
                        submitListener.onResult(true, sms);
                    }
                });


    }

    /**
     * Joins the fields with dashes: "12", "34", "56" gives "12-34-56"; empty fields give empty
     * parts, so all empty gives "--".
     */
    String getResultSms(){
        return codeField1.getText().toString() + "-" +
                codeField2.getText().toString() + "-" +
                codeField3.getText().toString();
    }
    /**
     * Same fields with no separator, so the example above gives "123456".
     */
    public String getText(){
        return codeField1.getText().toString() +
                codeField2.getText().toString() +
                codeField3.getText().toString();
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Any action inside the IME action mask counts, such as Done from the third field; an
        // unspecified action (0) is not consumed.
        if ((actionId & EditorInfo.IME_MASK_ACTION) != 0) {
            // Without a listener the action is still consumed, but nothing is sent and the
            // keyboard stays up.
            if (submitListener != null){
                String sms = getResultSms();
                submitListener.onMessage(sms);
                KeyboardUtil.hideKeyboard(getContext(), codeField3.getWindowToken());
            }
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-down is left to the field by returning false, so a DEL press removes a digit first
        // and the focus checks below run on the key-up, after the deletion.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // The first field has nowhere to move back to, so its DEL is not consumed.
            if (view.getId() == codeField1.getId()) {
                return false;

            } else if (view.getId() == codeField3.getId()) {

                // Moves back only once the third field is empty, for example after its last digit
                // was removed.
                if (TextUtils.isEmpty(codeField3.getText())) {
                    codeField2.requestFocus();
                }

            }else {
                // Any other view reaching here is the second field.
                if (TextUtils.isEmpty(codeField2.getText())) {
                    codeField1.requestFocus();
                }
            }
            // DEL key-ups from the second and third fields are consumed whether or not focus
            // moved.
            return true;
        }

        return false;
    }

    public void setOnSubmitListener(MessageCallback submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Clears the hint and limits input to digits; the second setImeOptions call replaces the first
     * rather than adding to it.
     */
    private void configureField(AppCompatEditText editText, boolean isLastCode) {
        editText.setHint(null);
        editText.setKeyListener(digitsListener);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The first two fields move on and only the last shows Done.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (isLastCode) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    private void addCodeWatchers() {
        codeField1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = charSequence.toString();

                // Six or more characters mean a pasted full code; exactly two means this part is
                // complete, so focus moves to the next field.
                if (code.length() >= 6) {
                    fillCode(code);
                } else if (!TextUtils.isEmpty(charSequence) && charSequence.length() == 2) {
                    codeField2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        codeField2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = charSequence.toString();

                if (code.length() >= 6) {
                    fillCode(code);
                } else if (!TextUtils.isEmpty(charSequence) && charSequence.length() == 2) {
                    codeField3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        codeField3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = charSequence.toString();
                // The third field has no next field, so it only handles a pasted full code.
                if (code.length() >= 6) {
                    fillCode(code);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // Splits a pasted six-digit code across the three fields.
    void fillCode(String code) {
        // Needs at least six characters or substring throws; anything after the sixth is dropped,
        // so "1234567" fills "12", "34", "56".
        String code1 = code.substring(0, 2);
        String code2 = code.substring(2, 4);
        String code3 = code.substring(4, 6);
        // Each setText fires that field's watcher with two digits, moving focus from the first
        // field to the second and then the third.
        codeField1.setText(code1);
        codeField2.setText(code2);
        codeField3.setText(code3);
        // Puts the cursor after both digits of the third field; the index is in range because
        // code3 always has length 2.
        codeField3.setSelection(2);
    }



}
