/*
 * Shows a read-only list of a user's contact persons. Each row has four locked text fields, a
 * relation label and a remove control. The relation label comes from two resource arrays read side
 * by side: one of names, one of int codes. These are turned into code/name pairs and matched
 * against the person's relation code. setContactPersons swaps the whole list, and the remove
 * control reports the bound index to the listener.
 */
package com.calvivel.bistrozaim.adapter;

import android.content.Context;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calvivel.bistrozaim.R;
import com.calvivel.bistrozaim.callback.ItemClickListener;
import com.calvivel.bistrozaim.api.response.UserDataResponse;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonsAdapter extends RecyclerView.Adapter<ContactPersonsAdapter.MyViewHolder> {

    private List<UserDataResponse.ResultData.ContactPersons> contactPersons;
    private Context context ;
    private ItemClickListener listener;

    public ContactPersonsAdapter(List<UserDataResponse.ResultData.ContactPersons> contactPersons, Context context, ItemClickListener listener) {
        this.contactPersons = contactPersons;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; no diff is computed.
     */
    public void setContactPersons(List<UserDataResponse.ResultData.ContactPersons> contactPersons) {
        this.contactPersons = contactPersons;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int index) {
        UserDataResponse.ResultData.ContactPersons contactPerson = contactPersons.get(index);
        int relTypeCode = contactPerson.getRelationCode();

        // Turning off focus and setting input type TYPE_NULL together make the fields
        // display-only, so tapping them opens no keyboard.
        holder.etSurname.setFocusable(false);
        holder.etName.setFocusable(false);
        holder.etPatronymic.setFocusable(false);
        holder.etPhone.setFocusable(false);
        holder.etSurname.setInputType(InputType.TYPE_NULL);
        holder.etName.setInputType(InputType.TYPE_NULL);
        holder.etPatronymic.setInputType(InputType.TYPE_NULL);
        holder.etPhone.setInputType(InputType.TYPE_NULL);

        // The pairs are rebuilt on every bind. Names and codes are matched by index, so the codes
        // array needs at least as many entries as the names array, or codes[i] throws.
        ArrayList<Pair<Integer, String>> relationTypes = new ArrayList<>();

        String[] array = this.context.getResources().getStringArray(R.array.relation_array);
        int[] codes =this.context.getResources().getIntArray(R.array.relation_array_codes);

        for (int i = 0; i < array.length; i++) {
            relationTypes.add(new Pair<Integer, String>(codes[i], array[i]));
        }

        setRelationType(relationTypes, relTypeCode, holder.tvRelationType);
        holder.etSurname.setText(contactPerson.getSurname());
        holder.etName.setText(contactPerson.getName());
        holder.etPatronymic.setText(contactPerson.getPatronymic());
        // The stored number gets a leading plus, so 12345 displays as +12345.
        holder.etPhone.setText("+"+contactPerson.getPhoneNumber());

        holder.etSurname.requestFocus();

        // The index captured at bind time goes to the listener; the adapter itself leaves the list
        // unchanged.
        holder.tvRemove.setOnClickListener(e->{
            listener.onItemClick(index);
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_person_item, parent, false);
        return new MyViewHolder(row);
    }

    // выводит название вида родственных отношений по его коду
    private void setRelationType(ArrayList<Pair<Integer, String>> relationTypes, int relTypeCode, TextView tvRelType) {
        // Linear scan in which the first pair with a matching code wins. If no code matches, the
        // label keeps the text it already had, which on a recycled row belongs to an earlier
        // person.
        for (int i = 0; i < relationTypes.size(); i++) {
            // The Integer in first is unboxed against the int code, so the comparison is by value
            // and not by reference.
            if (relationTypes.get(i).first == relTypeCode) {
                tvRelType.setText(relationTypes.get(i).second);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return contactPersons.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        EditText etSurname;

        EditText etName;

        EditText etPatronymic;

        EditText etPhone;

        TextView tvRelationType;

        TextView tvRemove;

        MyViewHolder(View itemView) {
            super(itemView);
            // Runs the generated ContactPersonsAdapter$MyViewHolder_ViewBinding, which fills the
            // fields above. This is why they are package-visible rather than private.
            ButterKnife.bind(this, itemView);
        }
    }
}
