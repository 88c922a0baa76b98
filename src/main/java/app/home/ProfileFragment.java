/*
 * Shows the signed-in user's profile and owns the local databases that logout clears. onCreateView
 * opens four stores, fills the text views from the first USER_DETAILS row, and wires the logout
 * and settings clicks; onDestroyView closes the same helpers. The static logout runs when
 * LogoutTask gets a confirming reply. It empties the user, details and district tables, marks the
 * cache as logged out, and replaces the host activity with the login screen. LogoutClickListener
 * and LogoutTask read the public userDb and progressDialog fields, which onCreateView sets before
 * any click can occur.
 */
package app.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.solrarex.R;
import com.solrarex.activity.LoginUI;
import com.solrarex.activity.SettingsUI;

import app.data.CacheDbHelper;
import app.data.ChatStore;
import app.data.DistrictDatabase;
import app.data.FactoryDatabase;

import java.sql.SQLException;

public class ProfileFragment extends Fragment {

    public FactoryDatabase userDb;
    public ChatStore detailsDb;
    public DistrictDatabase districtDb;
    public CacheDbHelper cacheDb;

    public AppCompatTextView profileNameView, profileEmailView, profileGuardianView,
            profilePhoneView, profileGenderView, settingsText;
    public ConstraintLayout settingsLayout;
    public AppCompatImageView settingsIcon;
    public ProgressDialog progressDialog;
    public AppCompatButton logoutButton, downloadButton;

    /**
     * A null where clause makes each delete remove every row of its table. The fragment's
     * databases must still be open, which holds between onCreateView and onDestroyView.
     */
    public static void logout(ProfileFragment fragment) {
        fragment.userDb.database.delete("USER", null, null);
        fragment.detailsDb.database.delete("USER_DETAILS", null, null);
        fragment.districtDb.database.delete("DISTRICTS", null, null);
        fragment.cacheDb.setLoggedStatus("no");
        if(fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        // finish() removes the current activity, so Back does not return to the profile after
        // logout.
        Intent intent = new Intent(fragment.getActivity(), LoginUI.class);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_frag, null);
        userDb = new FactoryDatabase(getActivity());
        detailsDb = new ChatStore(getActivity());
        districtDb = new DistrictDatabase(getActivity());
        cacheDb = new CacheDbHelper(getActivity());
        // All four opens share one try block: if one throws, the ones after it stay unopened and
        // only a stack trace is printed.
        try {
            userDb.open();
            detailsDb.open();
            districtDb.open();
            cacheDb.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while logout is in progress; LogoutTask or
        // logout dismisses it.
        progressDialog.setCancelable(false);

        profileNameView = view.findViewById(R.id.profileNameView);
        profileEmailView = view.findViewById(R.id.profileEmailView);
        profilePhoneView = view.findViewById(R.id.profilePhoneView);
        profileGenderView = view.findViewById(R.id.profileGenderView);
        profileGuardianView = view.findViewById(R.id.profileGrdenDetils);
        settingsLayout = view.findViewById(R.id.settings);
        downloadButton = view.findViewById(R.id.downloadSTG);
        logoutButton = view.findViewById(R.id.buttonLogout);
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        settingsIcon = view.findViewById(R.id.settingsIcon);
        settingsText = view.findViewById(R.id.settingsText);
        // The settings text, icon and surrounding layout all open the same settings screen.
        settingsText.setOnClickListener(view1 -> openSettings());
        settingsIcon.setOnClickListener(view1 -> openSettings());
        settingsLayout.setOnClickListener(view1 -> openSettings());

        // All nine columns are requested, but only the first row is read below.
        Cursor cursor = detailsDb.database.query(
                "USER_DETAILS", new String[]{"_id", "name", "email", "phone", "gender", "gname", "gvillage", "gdist", "gpin"},
                null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
        }
        cursor.moveToFirst();
        final String profileUserName = cursor.getString(cursor.getColumnIndex("name"));
        final String profileEmail = cursor.getString(cursor.getColumnIndex("email"));
        final String profilePhone = cursor.getString(cursor.getColumnIndex("phone"));
        final String profileGender = cursor.getString(cursor.getColumnIndex("gender"));
        final String guardianName = cursor.getString(cursor.getColumnIndex("gname"));
        final String guardianVillage = cursor.getString(cursor.getColumnIndex("gvillage"));
        final String guardianDistrict = cursor.getString(cursor.getColumnIndex("gdist"));
        final String guardianPincode = cursor.getString(cursor.getColumnIndex("gpin"));
        cursor.close();
        // Guardian name, village, district and pin code go one per line. A null column becomes the
        // text "null" through string concatenation.
        final String guardianDetails = guardianName + "\n" + guardianVillage +
                "\n" + guardianDistrict + "\n" + guardianPincode;

        profileNameView.setText(profileUserName);
        profileEmailView.setText(profileEmail);
        profileGenderView.setText(profileGender);
        profilePhoneView.setText(profilePhone);
        profileGuardianView.setText(guardianDetails);

        userDb.getAuthorization();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the helpers opened in onCreateView. Each new view creates fresh instances, so the
        // closed ones are never reused.
        userDb.userDbHelper.close();
        detailsDb.dbHelper.close();
        districtDb.districtDbHelper.close();
        cacheDb.languageDbHelper.close();
    }

    public final void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsUI.class);
        startActivity(intent);
    }
}
