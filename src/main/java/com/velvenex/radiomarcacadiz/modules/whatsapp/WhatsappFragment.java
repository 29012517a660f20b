package com.velvenex.radiomarcacadiz.modules.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

/**
 * Invites listeners to write to the station on WhatsApp; its text opens the phone's add-contact
 * screen with the station's name and WhatsApp number filled in.
 */
public class WhatsappFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        // The bind comes after inflating, so @OnClick finds textAddWhatsapp in this view.
        ButterKnife.bind(this, view);

        // Like the other sections, so back returns to the previous screen instead of leaving.
        if (getActivity() != null) ((MainActivity) getActivity()).getPresenter().setCurFrag(5);

        return view;
    }

    @OnClick(R.id.textAddWhatsapp)
    public void onClickAddWhatsapp() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // This type opens the contacts app's new-contact screen. The extras fill in the name and
        // number but do not save them.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, getString(R.string.app_name));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getString(R.string.whatsapp_number));
        // startActivity throws ActivityNotFoundException when no installed app handles the insert
        // action.
        startActivity(intent);
    }
}
